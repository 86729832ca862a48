/* Stand-in for the Facebook Audience Network SDK: no ad network here, every load fails. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
