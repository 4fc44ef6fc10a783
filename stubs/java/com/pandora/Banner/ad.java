// Stand-in for the Pandora banner view (an ad service, not rebuilt): an empty view.
package com.pandora.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ad extends View {
    public ad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
