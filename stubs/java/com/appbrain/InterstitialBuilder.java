// Stand-in for AppBrain's interstitial (an ad service, not rebuilt): it loads no ad; show() only logs.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class InterstitialBuilder {
    private AdId adId;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        this.adId = adId;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    /**
     * Always false, AppBrain's signal that no interstitial was shown.
     */
    public boolean show(Context context) {
        Log.i("InterstitialBuilder", "show " + adId);
        return false;
    }
}
