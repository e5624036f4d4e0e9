package com.lorreno.demo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The title bar of the camera screens.
 */
public class CommonTitle extends LinearLayout {
    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
