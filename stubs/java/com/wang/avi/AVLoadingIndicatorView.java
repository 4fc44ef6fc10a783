// Stand-in for the AVLoadingIndicatorView library (not served): a plain spinning indicator that
// shows until hide() is called. The indicator name is accepted and ignored.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(String indicatorName) {
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
