// Stand-in for lihangleo2's ShadowLayout (com.lihang, not served by Maven Central): a FrameLayout that casts a
// shadow under its children (here by the platform elevation).
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ignores the shadow attributes and uses a fixed elevation.
        setElevation(4 * getResources().getDisplayMetrics().density);
    }
}
