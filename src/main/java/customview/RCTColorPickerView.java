/*
 * Draws a colour image stretched over the whole view, with a round marker on top, and turns
 * touches into a colour and a 0–100 lightness. Touch down and move only move the marker. Lifting
 * the finger samples the image at the touch x on the centre row, derives lightness from y, and
 * reports both to the listener. setCurrentPosition runs the reverse path: it scans the centre row
 * for the nearest colour and places the marker from a lightness. The cached bitmap from getGradual
 * serves both drawing and sampling.
 */
package customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selvivo.guangdianhuiyijia.R;

public class RCTColorPickerView extends View
{
    private Context mContext;
    private Bitmap bitmapTemp;

    private int mLeftWidth;
    private int mWidth;
    private int mHeight;
    private int lightness;

    private int[] mRightColors;

    private OnColorChangedListener mChangedListener;

    private Paint mRightPaint;
    private Paint mBitmapPaint;
    private Bitmap mLeftBitmap;
    private float mLeftBitmapRadius;
    private PointF mLeftSelectPoint;
    public static String hexColor = "";
    /**
     * Static, so the last colour picked by any instance is shared by all of them.
     */
    public static int ColorText = 0;
    private Bitmap mGradualChangeBitmap;
    /**
     * Gates onTouchEvent; when false, touches are still consumed but ignored.
     */
    private boolean enable = true;
    int imageWidth;
    int imageHeight;

    /**
     * Receives the sampled colour as an opaque ARGB int and the lightness in 0–100.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color, int lightness);
    }

    public RCTColorPickerView(Context context)
    {
        this(context, null);
    }

    public RCTColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public void setOnColorChangedListenner(OnColorChangedListener l) {
        mChangedListener = l;
    }

    private void init()
    {
        bitmapTemp = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_colorlight_img);

        mRightPaint = new Paint();
        mRightPaint.setStyle(Paint.Style.FILL);
        mRightPaint.setStrokeWidth(1);
        mRightColors = new int[3]; // 右侧条纹显示的颜色
        mRightColors[0] = Color.rgb(255, 255, 255);
        mRightColors[2] = Color.BLACK;

        mBitmapPaint = new Paint(); // 图片画笔

        mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.plugin_colorlight_press);
        // The radius is half the width in integer math, so a 41-pixel image gives 20; onDraw
        // subtracts it to centre the marker on the selected point.
        mLeftBitmapRadius = mLeftBitmap.getWidth() / 2;
        mLeftSelectPoint = new PointF(0, 0);

        // Decoded only to read the intrinsic size that onMeasure uses when a spec is not EXACTLY.
        Bitmap dest = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_colorlight_img);
        imageWidth = dest.getWidth();
        imageHeight = dest.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // An exception here, such as from creating a zero-sized bitmap before the first measure,
        // is swallowed and the frame stays blank.
        try {
            canvas.drawBitmap(getGradual(), null, new Rect(0, 0, mLeftWidth, mHeight), mBitmapPaint); // 达到渐变效果
            canvas.drawBitmap(mLeftBitmap, mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y
                    - mLeftBitmapRadius, mBitmapPaint); // 渐变效果上面的选择点

        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both AT_MOST and UNSPECIFIED fall back to the image's own size.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = width;

        } else {
            mWidth = imageWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = height;

        } else {
            mHeight = imageHeight;
        }

        // The gradient always spans the full measured width; getGradual rebuilds its cache when
        // this value or mHeight changes.
        mLeftWidth = mWidth;

        setMeasuredDimension(mWidth, mHeight);

        Log.v("============", "x:" + mHeight + " y:" + mWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        if (enable) {
            float x = event.getX();
            float y = event.getY();

            // x is kept in [8, mWidth - 4] here, and proofLeft limits it again to [4, mLeftWidth -
            // 4].
            if (x > mWidth - 4) {
                x = mWidth - 4;
            } else if (x < 8) {
                x = 8;
            }

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:

                    proofLeft(x, y);
                    invalidate();

                    break;
                case MotionEvent.ACTION_UP:

                    // The colour comes from the centre row, so it depends on x only while y sets
                    // the lightness. With mHeight 200 and y 50, lightness is 100 - 25 = 75. A y of
                    // -10 would give 105, which is clamped to 100 below.
                    ColorText = getLeftColor(x, mHeight / 2);
                    lightness = (int) (100 - 100 * y / mHeight);

                    invalidate();

                    if (lightness < 0) {
                        lightness = 0;
                    }
                    if(lightness > 100) {
                        lightness = 100;
                    }

                    // Only the UP event reports a result; moves just redraw the marker.
                    mChangedListener.onColorChanged(ColorText, lightness);

                    break;
            }
        }

        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The marker recycled at the last detach is decoded again.
        if (mLeftBitmap.isRecycled()) {
            mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.plugin_colorlight_press);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Both bitmaps are recycled here. getGradual and onAttachedToWindow each check isRecycled
        // and rebuild or decode them again, so a re-attached view still draws.
        if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {

            mGradualChangeBitmap.recycle();
        }
        if (mLeftBitmap != null && !mLeftBitmap.isRecycled()) {

            mLeftBitmap.recycle();
        }

        super.onDetachedFromWindow();
    }

    /**
     * 得到左边渐变的bitmap
     */
    private Bitmap getGradual()
    {
        // Cached, and built again when it was recycled at a detach or the view's size changed.
        // RGB_565 has no alpha, so every getPixel result is opaque.
        if (mGradualChangeBitmap == null || mGradualChangeBitmap.isRecycled()
                || mGradualChangeBitmap.getWidth() != mLeftWidth || mGradualChangeBitmap.getHeight() != mHeight) {
            Paint paint = new Paint();

            paint.setStrokeWidth(1);
            // The bitmap is filled white first, so transparent parts of the source image sample as
            // white.
            mGradualChangeBitmap = Bitmap.createBitmap(mLeftWidth, mHeight, Bitmap.Config.RGB_565);
            mGradualChangeBitmap.eraseColor(Color.WHITE);

            Canvas canvas = new Canvas(mGradualChangeBitmap);
            canvas.drawBitmap(bitmapTemp, null, new Rect(0, 0, mLeftWidth, mHeight), mBitmapPaint); // 达到渐变效果
        }

        return mGradualChangeBitmap;
    }

    /**
     * Keeps the marker centre at least 4 pixels inside the left and right edges and within
     * 0..mHeight vertically.
     */
    private void proofLeft(float x, float y) {

        if(x < 4) {
            mLeftSelectPoint.x = 4;
        } else if(x > mLeftWidth - 4) {
            mLeftSelectPoint.x = mLeftWidth - 4;
        } else {
            mLeftSelectPoint.x = x;
        }

        if(y < 0) {
            mLeftSelectPoint.y = 0;
        } else if(y > mHeight) {
            mLeftSelectPoint.y = mHeight;
        } else {
            mLeftSelectPoint.y = y;
        }
    }

    /**
     * Truncates the coordinates and clamps them to the bitmap's pixel range before getPixel, which
     * would otherwise throw. For example, x 400 on a 400-wide bitmap reads column 399.
     */
    private int getLeftColor(float x, float y) {

        Bitmap bitmap = getGradual();

        int intX = (int) x;
        int intY = (int) y;

        if (intX < 0)
            intX = 0;

        if (intY < 0)
            intY = 0;

        if (intX >= bitmap.getWidth()) {
            intX = bitmap.getWidth() - 1;
        }

        if (intY >= bitmap.getHeight()) {
            intY = bitmap.getHeight() - 1;
        }
        return bitmap.getPixel(intX, intY);
    }

    /**
     * 设置当前位置：在中线上查找与给定颜色最接近的横坐标，纵坐标由亮度决定。
     * 通过 post 放到消息队列中执行。
     *
     * @param red   0~100
     * @param green 0~100
     * @param blue  0~100
     * @param light 0~100
     */
    public void setCurrentPosition(final int red, final int green, final int blue, final int light) {

        // Posted to the view's queue, so the body runs later on the UI thread and reads mWidth and
        // mHeight as measured by then.
        this.post(new Runnable() {

            @Override
            public void run()
            {
                int blocalColor, glocalColor, rlocalColor, nearestLength = 0, nearestX = 0;
                int lightcolor;
                for (int i = 0; i < mWidth; i++) {
                    lightcolor = getLeftColor(i, mHeight / 2);
                    blocalColor = lightcolor & 0xff;
                    glocalColor = (lightcolor & 0xff00) >> 8;
                    rlocalColor = (lightcolor & 0xff0000) >> 16;
                    blocalColor = blocalColor * 100 / 255;
                    glocalColor = glocalColor * 100 / 255;
                    rlocalColor = rlocalColor * 100 / 255;
                    // Channels are scaled to 0–100 with integer division and compared by summed
                    // absolute difference. For example, pixel 0xFF8000 gives r 100, g 128*100/255
                    // = 50 and b 0, a distance of 0 from (100, 50, 0).
                    int localLength = Math.abs(rlocalColor - red) + Math.abs(glocalColor - green) + Math.abs(blocalColor - blue);
                    if (i == 0) {
                        nearestLength = localLength;
                    } else {
                        // Strict less-than keeps the leftmost of equally near pixels.
                        if (localLength < nearestLength) {
                            nearestLength = localLength;
                            nearestX = i;
                        }

                    }

                }
                mLeftSelectPoint.x = nearestX;
                // This inverts the touch mapping: light 75 with mHeight 200 puts the marker at y
                // 50.
                mLeftSelectPoint.y = (100 - light) * mHeight / 100;

                Log.v("============", "x:" + mHeight + " y:" + mWidth);
                invalidate();
            }
        });
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * This only affects touch handling; setCurrentPosition still moves the marker.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
