package com.lorreno.demo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A loading line inside a screen: setStart shows it with its text, setStop hides it.
 */
public class ProgressDialog extends TextView {
    public ProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStart(String text) {
        setText(text);
        setVisibility(View.VISIBLE);
    }

    public void setStop() {
        setVisibility(View.GONE);
    }
}
