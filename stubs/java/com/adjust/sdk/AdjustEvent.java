// Stand-in for the Adjust SDK's AdjustEvent: an event token with optional revenue, order id and
// callback parameters.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    // One readable line, e.g. "token=abc revenue=1.5 USD orderId=o1 callbackParams={k=v}".
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("token=").append(eventToken);
        if (revenue != null) sb.append(" revenue=").append(revenue).append(' ').append(currency);
        if (orderId != null) sb.append(" orderId=").append(orderId);
        if (!callbackParameters.isEmpty()) sb.append(" callbackParams=").append(callbackParameters);
        return sb.toString();
    }
}
