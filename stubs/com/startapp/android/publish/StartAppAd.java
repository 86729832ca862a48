/* Stand-in for the StartApp SDK: no ad network here, no ad ever loads. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    /**
     * Shows nothing and returns false here.
     */
    public boolean showAd() {
        return false;
    }

    public void loadAd() {
    }
}
