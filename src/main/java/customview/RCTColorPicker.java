package customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: a ring of hues with the chosen colour in its middle. The hue a touch points at,
 * measured clockwise from three o'clock (red), becomes the chosen colour and is reported when the
 * finger lifts. While switched off it ignores touches and greys its middle.
 */
public class RCTColorPicker extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener onColorChangedListener;
    private boolean switchOn = true;
    private int color = Color.RED;
    /** Brightness of the middle, 0 to 100. */
    private float light = 100;

    public interface OnColorChangedListener {
        void onColorChange(int[] argb, String hexStr);
    }

    public RCTColorPicker(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    public void setColor(boolean switchOn, int color, float light) {
        this.switchOn = switchOn;
        this.color = color;
        this.light = light;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        ringPaint.setStrokeWidth(radius / 4);
        ringPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, radius * 7 / 8, ringPaint);
        centerPaint.setColor(switchOn ? color : Color.GRAY);
        centerPaint.setAlpha((int) (255 * Math.max(0, Math.min(100, light)) / 100));
        canvas.drawCircle(cx, cy, radius / 2, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!switchOn) {
            return false;
        }
        double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
        color = hueColor((float) ((angle / (2 * Math.PI) + 1) % 1));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && onColorChangedListener != null) {
            int[] argb = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
            onColorChangedListener.onColorChange(argb,
                    String.format("#%02X%02X%02X", argb[1], argb[2], argb[3]));
        }
        return true;
    }

    /**
     * The fully saturated colour at a fraction of the hue ring: 0 red, 1/6 yellow, 1/3 green,
     * 1/2 cyan, 2/3 blue, 5/6 magenta.
     */
    static int hueColor(float unit) {
        float position = unit * 6;
        int segment = (int) position % 6;
        int rising = Math.round(255 * (position - (int) position));
        int falling = 255 - rising;
        switch (segment) {
            case 0:
                return Color.rgb(255, rising, 0);
            case 1:
                return Color.rgb(falling, 255, 0);
            case 2:
                return Color.rgb(0, 255, rising);
            case 3:
                return Color.rgb(0, falling, 255);
            case 4:
                return Color.rgb(rising, 0, 255);
            default:
                return Color.rgb(255, 0, falling);
        }
    }
}
