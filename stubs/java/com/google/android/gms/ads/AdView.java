// Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt): it loads no ads and
// stays empty, so the app's banner code runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Always false, since this view never starts a load.
     */
    public boolean isLoading() {
        return false;
    }
}
