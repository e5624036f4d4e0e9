/*
 * Draws a stroked line across the view whose vertical swing follows the last amplitude it was
 * given. updateAmplitude clamps the value and asks for a redraw, and onDraw rebuilds one reused
 * Path from the current width and height.
 */
package speech.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A sine wave across the view whose height follows the voice: an amplitude of 1 fills the view's
 * height, 0 leaves a flat line.
 */
public class RCTSpeechWave extends View {
    /**
     * Full sine periods across the width, so with 3 the line crosses the middle 5 times between
     * its two ends.
     */
    private static final int WAVES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude;

    public RCTSpeechWave(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFF2196F3);
    }

    public void updateAmplitude(float amplitude) {
        // Clamped to 0..1, so 1.5 draws like 1 and -0.2 like a flat line.
        this.amplitude = Math.min(1, Math.max(0, amplitude));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // The stroke width is taken off so that peaks stay inside the view: a view 100 px high has
        // middle 50, and at amplitude 1 the swing is 47.
        float height = amplitude * (middle - paint.getStrokeWidth());
        // The Path is reused across draws, so it has to be emptied before it is rebuilt.
        path.reset();
        path.moveTo(0, middle);
        // One segment per pixel column, and at x equal to the width the sine is back at the
        // middle.
        for (int x = 1; x <= getWidth(); x++) {
            path.lineTo(x, middle - height * (float) Math.sin(2 * Math.PI * WAVES * x / getWidth()));
        }
        canvas.drawPath(path, paint);
    }
}
