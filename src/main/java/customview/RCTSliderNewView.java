/*
 * Vertical slider built from stacked image views: a background inset by top and bottom caps, a
 * full-height curtain image that slides down through a negative top margin, and a small square
 * handle placed at the current level. The level is kept as rate, where 0 is the top inset and 1 is
 * the bottom inset. setRate turns a rate into a y position, and onMove turns a y back into a rate
 * while it moves the curtain and the handle. When touch is enabled, dragging moves the handle and
 * reports the rate through OnRateChangeListener, with a flag that is true while moving and false
 * on release.
 */
package customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvivo.guangdianhuiyijia.R;

public class RCTSliderNewView extends LinearLayout {
    /**
     * Handle side length as a fraction of the view width; a 300 px width gives a 30 px handle.
     */
    private static final float TOUCHABLE_RATE = 0.1f;
    /**
     * Each end cap takes this fraction of the height, so the travel band is the middle 1 - 2 *
     * 0.07 = 0.86 of the height.
     */
    private static final float TOP_RATE = 0.07f;
    private int height;
    private int width;
    private float rate;
    private ImageView iv_slider_bg;
    private ImageView iv_curtain;
    private ImageView iv_touchable;
    private OnRateChangeListener onRateChangeListener;
    /**
     * Set from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set, setRate stores the
     * value but does not move the views, so a prop update cannot fight the finger.
     */
    private boolean isMoving;
    private ImageView iv_slider_bottom;
    private ImageView iv_slider_top;
    private boolean isControllable;//滑块是否响应touch

    public interface OnRateChangeListener {
        /**
         * state is true while the finger moves and false when the gesture ends.
         */
        public void onRateChanged(float rate, boolean state);
    }

    public RCTSliderNewView(Context context, int width, int height, float rate, boolean isControllable) {
        super(context);
        this.width = width;
        this.height = height;
        this.rate = rate;
        this.isControllable = isControllable;
        initView();
    }

    public RCTSliderNewView(Context context, int width, int height) {
        // Starts at rate 1, the bottom of the band, with touch disabled.
        this(context, width, height, 1, false);
    }

    public void setOnRateChangeListener(OnRateChangeListener onRateChangeListener) {
        this.onRateChangeListener = onRateChangeListener;
    }

    public void setData(int width, int height, float rate) {
        this.width = width;
        this.height = height;
        this.rate = rate;
        initView();
    }

    public void setWidth(int width) {
        this.width = width;
        initView();
    }

    public void setHeight(int height) {
        this.height = height;
        initView();
    }

    public void setControlable(boolean isControllable) {
        this.isControllable = isControllable;
        initView();
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
        // Maps rate into the travel band; with height 1000 and rate 0.5, y = 70 + 1000 * 0.5 *
        // 0.86 = 500.
        int y = (int) (height * TOP_RATE + height * rate * (1 - TOP_RATE * 2));
        if (!isMoving) {
            onMove(y);
        }
    }

    /**
     * Ensures the layout is inflated only once; later initView calls only reapply visibility and
     * layout params.
     */
    private boolean isAdded = false;

    private void initView() {
        if (!isAdded) {
            isAdded = true;
            removeAllViews();
            inflate(getContext(), R.layout.view_slider_new, this);
            iv_slider_bg = (ImageView) findViewById(R.id.iv_slider_bg);
            iv_curtain = (ImageView) findViewById(R.id.iv_curtain);
            iv_touchable = (ImageView) findViewById(R.id.iv_touchable);
            iv_slider_top = (ImageView) findViewById(R.id.iv_slider_top);
            iv_slider_bottom = (ImageView) findViewById(R.id.iv_slider_bottom);
        }
        if (isControllable) {
            iv_touchable.setVisibility(VISIBLE);
        } else {
            iv_touchable.setVisibility(GONE);
        }
        // Every size is recomputed from width and height on each call, which is how setData,
        // setWidth, setHeight and setControlable resize the slider.
        RelativeLayout.LayoutParams sliderBG = new RelativeLayout.LayoutParams(width, height);
        sliderBG.topMargin = (int) (height * TOP_RATE);
        sliderBG.bottomMargin = (int) (height * TOP_RATE);
        RelativeLayout.LayoutParams sliderCurtain = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams sliderTop = new RelativeLayout.LayoutParams(width, (int) (height * TOP_RATE));
        RelativeLayout.LayoutParams sliderBottom = new RelativeLayout.LayoutParams(width, (int) (height * TOP_RATE));
        // Puts the bottom cap at height minus 7%, which is 930 for a height of 1000.
        sliderBottom.topMargin = (int) (height - height * TOP_RATE);
        RelativeLayout.LayoutParams sliderTouchable = new RelativeLayout.LayoutParams((int) (width * TOUCHABLE_RATE), (int) (width * TOUCHABLE_RATE));
        // Centres the handle horizontally: with width 300 the 30 px handle gets a left margin of
        // 135.
        sliderTouchable.leftMargin = (int) ((width - width * TOUCHABLE_RATE) / 2);
        iv_slider_bg.setLayoutParams(sliderBG);
        iv_curtain.setLayoutParams(sliderCurtain);
        iv_slider_top.setLayoutParams(sliderTop);
        iv_slider_bottom.setLayoutParams(sliderBottom);
        iv_touchable.setLayoutParams(sliderTouchable);
        // Reapplies the stored rate so the curtain and the handle line up with the new sizes.
        setRate(rate);
        // Keeps the handle drawn above the curtain and the caps.
        iv_touchable.bringToFront();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean state = true;
        // Without control, the default LinearLayout handling runs and its result is returned.
        if (!isControllable) {
            state = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN arms dragging, so move events that follow no down event are
                    // ignored.
                    isMoving = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isMoving = false;
                    int y = (int) event.getY();
                    // y is clamped to the travel band so that rate stays between 0 and 1; with
                    // height 1000, a release at y 20 becomes 70, which gives rate 0.
                    if (y < (height * TOP_RATE)) {
                        y = (int) (height * TOP_RATE);
                    }
                    if (y > (height - height * TOP_RATE)) {
                        y = (int) (height - height * TOP_RATE);
                    }
                    onMove(y);
                    if (onRateChangeListener != null) {
                        onRateChangeListener.onRateChanged(rate, false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isMoving) {
                        y = (int) event.getY();
                        if (y < (height * TOP_RATE)) {
                            y = (int) (height * TOP_RATE);
                        }
                        if (y > (height - height * TOP_RATE)) {
                            y = (int) (height - height * TOP_RATE);
                        }
                        onMove(y);
                        if (onRateChangeListener != null) {
                            onRateChangeListener.onRateChanged(rate, true);
                        }
                    }
                    break;
            }
        }
        return state;
    }

    private void onMove(int y) {
        // This is the inverse of setRate: with height 1000, y 500 gives (500 - 70) / 860 = 0.5.
        rate = (y - height * TOP_RATE) / (height * (1f - TOP_RATE * 2));
        RelativeLayout.LayoutParams paramsLeftCurtain = (RelativeLayout.LayoutParams) iv_curtain.getLayoutParams();
        // A top margin of y - height pulls the full-height curtain up so that its bottom edge sits
        // at y.
        paramsLeftCurtain.topMargin = -height + y;
        iv_curtain.setLayoutParams(paramsLeftCurtain);

        RelativeLayout.LayoutParams paramsLeftTouch = (RelativeLayout.LayoutParams) iv_touchable.getLayoutParams();
        // Centres the handle vertically on y.
        paramsLeftTouch.topMargin = (int) (y - width * TOUCHABLE_RATE / 2);
        iv_touchable.setLayoutParams(paramsLeftTouch);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // After the normal request, a measure and layout at the current bounds is posted, so the
        // layout param changes made by initView and onMove are applied on a later pass of the main
        // loop.
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
