/* Stand-in for the Facebook Audience Network SDK: no ad network here, every load fails. */
package com.facebook.ads;

public class AdSize {

    /**
     * Holds no size here, unlike the SDK's AdSize.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
