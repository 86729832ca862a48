/* Stand-in for the Facebook Audience Network SDK: no ad network here, every load fails. */
package com.facebook.ads;

public class AdError {

    static final AdError NETWORK_ERROR = new AdError();

    public int getErrorCode() {
        return 1000;
    }

    /**
     * Fixed text here; the SDK's message depends on the error.
     */
    public String getErrorMessage() {
        return "No ad network is reachable";
    }
}
