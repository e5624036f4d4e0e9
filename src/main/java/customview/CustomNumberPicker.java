package customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * The number wheel of the picker layouts. It reports each new value to its OnTimeChangedListener,
 * and setItemCount changes how many rows the wheel shows (three by default).
 */
public class CustomNumberPicker extends NumberPicker {
    private OnTimeChangedListener onTimeChangedListener;

    public interface OnTimeChangedListener {
        void onTimeChanged(int value);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.onTimeChanged(newVal);
                }
            }
        });
    }

    public void setOnTimeChangedListenner(OnTimeChangedListener listener) {
        onTimeChangedListener = listener;
    }

    /**
     * NumberPicker keeps one index a row in a private array; a new array of another length shows
     * that many rows. Throws when the platform's NumberPicker has no such array.
     */
    public void setItemCount(int count) throws Exception {
        Field selectorIndices = NumberPicker.class.getDeclaredField("mSelectorIndices");
        selectorIndices.setAccessible(true);
        selectorIndices.set(this, new int[count]);
        requestLayout();
        invalidate();
    }
}
