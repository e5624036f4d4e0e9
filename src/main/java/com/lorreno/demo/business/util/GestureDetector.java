/*
 * Declares a touch-gesture detector that takes MotionEvents, reports whether a scale gesture is in
 * progress, and sends results to an OnGestureListener.
 */
package com.lorreno.demo.business.util;

import android.view.MotionEvent;

/**
 * A 手势检测接口<br>
 * 
 */
public interface GestureDetector
{

    public boolean isScaling();

    public boolean onTouchEvent(MotionEvent ev);

    /**
     * 设置手势显示接口
     * 
     * @param listener
     */
    public void setOnGestureListener(OnGestureListener listener);
}
