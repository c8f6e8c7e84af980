// Stand-in for the Adjust SDK's OnAttributionChangedListener. With no Adjust server it is never
// called.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
