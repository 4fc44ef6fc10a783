// Stand-in for Google Mobile Ads' listener (an ad service, not rebuilt); the stand-ins never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int error) {
    }
}
