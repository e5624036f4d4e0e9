/*
 * Builds a curtain control from an inflated layout of two panel images, a window, a frame and a
 * round handle, all sized in pixels from width and height. The opening rate, 0 to 1, maps to an
 * offset dx of width * rate / 2, and onMove turns dx into margins that slide both panels and
 * centre the handle on dx. A drag on the left half moves dx with the finger, while a drag on the
 * right half mirrors it. Each drag step updates rate and notifies the listener. Every setter
 * stores its value and reruns initView, which rebuilds the layout params and reapplies the rate.
 */
package customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvivo.guangdianhuiyijia.R;

public class RCTCurtainlor extends LinearLayout {

    public interface OnRateChangeListener {
        /**
         * 参数1为打开程度 | 参数2代表是否在触摸中
         */
        void onRateChanged(float newvalue, boolean ischange);
    }

    private static final float touchableRate = 0.15f; // 可触摸宽度与窗帘长度比例

    private ImageView iv_left_bg; // 左侧窗帘背景
    private ImageView iv_left_touch; // 中间按钮，可触摸
    private ImageView iv_right_bg; // 右侧窗帘背景
    private ImageView iv_window; // 透明窗
    private ImageView iv_window_frame;

    private RelativeLayout rl_curtain_left;
    private RelativeLayout rl_curtains_right;

    private OnRateChangeListener onRateChangeListener;

    private boolean isMoving; // 默认不动
    private boolean isLeftTouch; // 默认向左滑动

    private boolean isControlable; // 判断是否可控

    private int width;
    private int height;
    private float rate;

    private boolean isAdded = false; // 是否添加了View

    /**
     * Only reached through the public constructors, which fill in size, rate and control mode
     * before initView runs.
     */
    private RCTCurtainlor(Context context) {
        super(context);
        this.isMoving = false;
        this.isLeftTouch = true; // 默认向左滑动
    }

    /**
     * Defaults to rate 1.0 and a controllable curtain.
     */
    public RCTCurtainlor(Context context, int width, int height) {
        this(context, width, height, 1.0f, true);
    }

    public RCTCurtainlor(Context context, int width, int height, float rate, boolean isControlable) {
        this(context);

        this.width = width;
        this.height = height;
        this.rate = rate;
        this.isControlable = isControlable;

        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {

        // The layout is inflated once; later calls only resize and reposition the existing
        // children.
        if (!isAdded) {
            isAdded = true;
            removeAllViews();

            inflate(getContext(), R.layout.view_curtainlor, this);

            iv_left_touch = (ImageView) findViewById(R.id.iv_left_touch);
            iv_left_bg = (ImageView) findViewById(R.id.iv_left_bg);
            iv_right_bg = (ImageView) findViewById(R.id.iv_right_bg);
            iv_window = (ImageView) findViewById(R.id.iv_window);
            iv_window_frame = (ImageView) findViewById(R.id.iv_window_frame);

            rl_curtain_left = (RelativeLayout) findViewById(R.id.rl_curtain_left);
            rl_curtains_right = (RelativeLayout) findViewById(R.id.rl_curtains_right);
        }

        // With control off, the handle is hidden and onTouchEvent passes events to the superclass,
        // so the curtain cannot be dragged.
        if (isControlable) {
            iv_left_touch.setVisibility(View.VISIBLE);
        } else {
            iv_left_touch.setVisibility(View.GONE);

        }

        // Params are rebuilt from the current width and height on every call, so each setter
        // resizes all layers.
        RelativeLayout.LayoutParams paramsivLeftTouch = new RelativeLayout.LayoutParams((int) (width * touchableRate), (int) (width * touchableRate));
        // Centres the handle vertically using the height share: height 200 gives a top margin of
        // (200 - 30) / 2 = 85.
        paramsivLeftTouch.topMargin = (int) (height - height * touchableRate) / 2;
        RelativeLayout.LayoutParams paramsivLeftBG = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsivRightBG = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsivWindow = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsivWindowFrame = new RelativeLayout.LayoutParams(width, height);

        iv_left_touch.setLayoutParams(paramsivLeftTouch);
        iv_left_bg.setLayoutParams(paramsivLeftBG);
        iv_right_bg.setLayoutParams(paramsivRightBG);
        iv_window.setLayoutParams(paramsivWindow);
        iv_window_frame.setLayoutParams(paramsivWindowFrame);

        // Adds a 2% inset on the outer side of each panel container, which is 8 pixels for width
        // 400.
        rl_curtain_left.setPadding((int) (width * 0.02), 0, 0, 0);
        rl_curtains_right.setPadding(0, 0, (int) (width * 0.02), 0);

        // Reapplies the stored rate so the panels match the new size, then raises the handle so it
        // draws above the panels.
        setRate(rate);
        iv_left_touch.bringToFront();
    }

    /**
     * 设置宽度、高度和打开程度
     */
    public void setData(int width, int height, float rate) {
        this.width = width;
        this.height = height;
        this.rate = rate;

        initView();
    }

    /**
     * 设置布局宽度
     *
     * @param width
     */
    public void setWidht(int width) {
        this.width = width;
        initView();
    }

    /**
     * 设置布局高度
     *
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
        initView();
    }

    /**
     * 设置是否可控
     *
     * @param isControlable
     */
    public void setControlable(boolean isControlable) {
        this.isControlable = isControlable;
        initView();
    }

    public float getRate() {
        return rate;
    }

    /**
     * 设置打开程度
     *
     * @param rate 0~1
     */
    public void setRate(float rate) {
        this.rate = rate;
        // During a drag the rate is stored but the view is not moved, so a prop update does not
        // pull the curtain away from the finger. Rate 1 with width 400 gives onMove(200).
        if (!isMoving)
            onMove((int) (this.width * rate / 2));
    }

    public void setOnRateChangeListener(OnRateChangeListener onRateChangeListener) {
        this.onRateChangeListener = onRateChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isControlable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isMoving = true;
                int dx = (int) event.getX();
                // The touch side is fixed at ACTION_DOWN; a finger that crosses the centre is
                // still clamped to the side it started on.
                isLeftTouch = dx <= width / 2;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isMoving) {
                    int dx = (int) event.getX();
                    if (isLeftTouch) {
                        if (dx < 0)
                            dx = 0;
                        if (dx > width / 2)
                            dx = width / 2;
                        onMove(dx);
                        // rate is dx / (width / 2), so width 400 and dx 100 give 0.5.
                        rate = ((float) dx) / width * 2;
                    } else {
                        if (dx < width / 2)
                            dx = width / 2;
                        if (dx > width)
                            dx = width;
                        // The right half is mirrored: x 300 on width 400 gives onMove(100) and
                        // rate 0.5, the same as x 100 on the left.
                        onMove(width - dx);
                        rate = ((float) (width - dx)) / width * 2;
                    }
                    if (onRateChangeListener != null) {
                        // true marks a drag still in progress; the UP or CANCEL branch reports the
                        // final rate with false.
                        onRateChangeListener.onRateChanged(rate, true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isMoving = false;
                int dx = (int) event.getX();
                // The release point is applied again, so it sets the final rate even without a
                // preceding MOVE.
                if (isLeftTouch) {
                    if (dx < 0)
                        dx = 0;
                    if (dx > width / 2)
                        dx = width / 2;
                    onMove(dx);
                    rate = ((float) dx) / width * 2;
                } else {
                    if (dx < width / 2)
                        dx = width / 2;
                    if (dx > width)
                        dx = width;
                    onMove(width - dx);
                    rate = ((float) (width - dx)) / width * 2;
                }
                if (onRateChangeListener != null) {
                    onRateChangeListener.onRateChanged(rate, false);
                }
                break;
            }
        }
        // Consuming every event, including DOWN, is what makes the later MOVE and UP events arrive
        // here.
        return true;
    }

    /**
     * view移动
     *
     * @param dx
     */
    private void onMove(int dx) {
        RelativeLayout.LayoutParams paramsLeftTouch = (RelativeLayout.LayoutParams) iv_left_touch.getLayoutParams();
        // The handle is width * 0.15 wide, so subtracting half of that centres it on dx; width 400
        // and dx 200 give leftMargin 170.
        paramsLeftTouch.leftMargin = (int) (dx - width * touchableRate / 2);
        iv_left_touch.setLayoutParams(paramsLeftTouch);

        // The panel offset runs from −width (rate 0) to −width/2 (rate 1). The left panel moves by
        // it and the right panel mirrors it.
        dx = dx - width;
        RelativeLayout.LayoutParams paramsLeftBG = (RelativeLayout.LayoutParams) iv_left_bg.getLayoutParams();
        paramsLeftBG.leftMargin = dx;
        paramsLeftBG.rightMargin = -dx;
        iv_left_bg.setLayoutParams(paramsLeftBG);

        RelativeLayout.LayoutParams paramsRightBG = (RelativeLayout.LayoutParams) iv_right_bg.getLayoutParams();
        paramsRightBG.rightMargin = dx;
        paramsRightBG.leftMargin = -dx;
        iv_right_bg.setLayoutParams(paramsRightBG);
    }

    @Override
    public void requestLayout() {
        // Besides the normal request, a posted pass measures and lays out the view at its current
        // size exactly. This lets margin changes from onMove and initView appear without waiting
        // for the parent to lay it out.
        super.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                measure(
                        MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY)
                );
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

}
