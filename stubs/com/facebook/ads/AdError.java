/* Stand-in for the Facebook Audience Network SDK: no ad network is reachable, so every load fails. */
package com.facebook.ads;

public class AdError {

    static final AdError NETWORK_ERROR = new AdError(1000, "No ad network is reachable");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
