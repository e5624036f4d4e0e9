/*
 * On/off switch drawn from three bitmaps: an off background, an on background and a sliding knob.
 * Touch updates nowX during a drag. onDraw picks the background by whether nowX is past half of
 * the on background's width, and it places the knob from nowX while sliding or from nowStatus at
 * rest. Lifting the finger flips nowStatus and reports the new state to OnChangedListener, while
 * setChecked changes the state without calling the listener.
 */
package customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvivo.guangdianhuiyijia.R;

/**
 * 自定义按钮
 */
public class RCTSlipButton extends View implements View.OnTouchListener {
    /**
     * 是否正在滑动
     */
    private boolean onSlip = false;
    /**
     * 手按下X的坐标
     */
    private float downX;
    /**
     * 手滑动的X坐标
     */
    private float nowX;
    /**
     * 当前开关
     */
    private boolean nowStatus = false;
    /**
     * 开关状态改变监听器
     */
    private OnChangedListener listener;
    /**
     * 滑块
     */
    private Bitmap slipper_btn;
    /**
     * ON状态的background
     */
    private Bitmap bg_on;
    /**
     * OFF状态背景
     */
    private Bitmap bg_off;

    /**
     * When false, touch leaves the state alone, but events are still consumed and still trigger a
     * redraw.
     */
    private boolean isOnTouch = true;

    public RCTSlipButton(Context context) {
        this(context, null);
    }

    public RCTSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Decodes the three bitmaps and makes this view its own touch listener; onDraw calls it again
     * on every draw.
     */
    public void init() {
        bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.common_switch_on_bg);
        bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.common_slip_off_bg);
        slipper_btn = BitmapFactory.decodeResource(getResources(), R.drawable.common_slip_btn);
        setOnTouchListener(this);
    }

    private Bitmap ToHalfBig(Bitmap bitmap, int resId) {
        Matrix matrix = new Matrix();
        // Both axes are scaled by the dimension resource divided by the bitmap height, so the
        // result is as tall as that dimension; a 40 px bitmap with a 60 px dimension is scaled by
        // 1.5.
        matrix.postScale(this.getResources().getDimension(resId) / bitmap.getHeight(), this.getResources().getDimension(resId) / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();

        float x;
        init( );

        // The off background shows while nowX is in the left half, for example below 50 on a 100
        // px wide background.
        if (nowX < (bg_on.getWidth() / 2)) {
            canvas.drawBitmap(bg_off, matrix, paint);
        } else {
            canvas.drawBitmap(bg_on, matrix, paint);
        }

        if (onSlip) {
            // While dragging, the knob is centred on the finger, and it stops 2 px short of the
            // right end once the finger passes the background.
            if (nowX >= bg_on.getWidth()) {
                x = bg_on.getWidth() - slipper_btn.getWidth()-2;
            } else {
                x = nowX - slipper_btn.getWidth() / 2;
            }
        } else {
            // At rest, the knob sits 2 px from the right edge when on and 2 px from the left edge
            // when off.
            if (nowStatus) {
                x = bg_on.getWidth() - slipper_btn.getWidth()-2;
            } else {
                x = 2;
            }
        }
        // The final clamp keeps a centred knob from running past either end of the background.
        if (x < 0) {
            x = 2;
        } else if (x > bg_on.getWidth() - slipper_btn.getWidth()) {
            x = bg_on.getWidth() - slipper_btn.getWidth()-2;
        }
        // Centres the knob vertically on the background.
        int y = (bg_on.getHeight() - slipper_btn.getHeight()) / 2;
        canvas.drawBitmap(slipper_btn, x, y, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (isOnTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    nowX = event.getX();
                    // Keeps the parent from intercepting the rest of the gesture while the knob is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_DOWN:
                    // A press beyond the background's width or height is not handled: the method
                    // returns false without arming a slide.
                    if (event.getX() > bg_off.getWidth() || event.getY() > bg_off.getHeight()) {
                        return false;
                    }
                    onSlip = true;
                    downX = event.getX();
                    nowX = downX;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A gesture taken by the parent leaves the knob at rest.
                    onSlip = false;
                    break;
                case MotionEvent.ACTION_UP:
                    boolean oldStatus = nowStatus;
                    onSlip = false;
                    // releasing always toggles the switch
                    nowStatus = !oldStatus;
                    if (nowStatus) {
                        // Parks nowX at one end so that onDraw picks the matching background.
                        nowX = bg_on.getWidth();
                    } else {
                        nowX = 0;
                    }
                    // The state always flips on release, so this check passes on every release and
                    // the listener is told each time.
                    if (nowStatus != oldStatus) {
                        if (listener != null) {
                            listener.OnChanged(this, nowStatus);
                        }
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    break;
            }
        }

        // Apart from a refused press, every event schedules a redraw and is reported as consumed.
        invalidate();
        return true;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChangedListener {
        void OnChanged(RCTSlipButton wiperSwitch, boolean checkState);
    }

    public void setChecked(boolean isChecked) {
        if (isChecked) {
            // Using the background width puts nowX past the halfway point, so onDraw draws the on
            // background.
            nowX = bg_off.getWidth();
        } else {
            nowX = 0;
        }
        nowStatus = isChecked;
        invalidate();
    }

    public void setOnTouch(boolean onTouch) {
        isOnTouch = onTouch;
        invalidate();
    }

    public boolean isChecked() {
        return nowStatus;
    }

    /**
     * Flips the state through setChecked, so the listener is not called.
     */
    public void revert() {
        setChecked(!nowStatus);
    }

}
