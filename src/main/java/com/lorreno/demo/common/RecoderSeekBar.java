/*
 * A SeekBar whose touch handling can be switched off: while canTouchAble is false, every touch
 * event is consumed and the thumb does not move.
 */
package com.lorreno.demo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**  录像 界面进度条控件   */
public class RecoderSeekBar extends SeekBar {

    private boolean canTouchAble=true; //是否可触摸及拖动
	public RecoderSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public RecoderSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecoderSeekBar(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks the event as handled, so SeekBar's own drag handling never runs.
		if(!canTouchAble)
			return true;
		return super.onTouchEvent(event);
	}

    public void setCanTouchAble(boolean canTouchAble){
        this.canTouchAble=canTouchAble;
    }
}
