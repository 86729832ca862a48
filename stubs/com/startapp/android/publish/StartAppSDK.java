/* Stand-in for the StartApp SDK: no ad network here, no ad ever loads. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    /**
     * Empty here, unlike the SDK's init.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
