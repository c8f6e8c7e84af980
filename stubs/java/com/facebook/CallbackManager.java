// Stand-in for the Facebook SDK (com.facebook.CallbackManager): only the type; the project just
// declares a field of it.
package com.facebook;

/**
 * No methods here; the Facebook SDK's interface declares onActivityResult.
 */
public interface CallbackManager {
}
