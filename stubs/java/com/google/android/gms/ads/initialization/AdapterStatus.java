// Stand-in for Google Mobile Ads' AdapterStatus: an adapter's initialization state,
// description and latency.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    /**
     * This stub has only READY, while the real enum also has NOT_READY.
     */
    public enum State {
        READY
    }

    private final State state;
    private final String description;
    private final int latency;

    public AdapterStatus(State state, String description, int latency) {
        this.state = state;
        this.description = description;
        this.latency = latency;
    }

    public State getInitializationState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
