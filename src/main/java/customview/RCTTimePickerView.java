/*
 * Builds a 24-hour time picker from two number wheels inflated from a layout, with hour held to
 * 0–23 and minute to 0–59, both shown with the two-digit formatter. Callers read values through
 * getHour, getMinute or getTime and set them with setHour and setMinute. The wheels are public so
 * other classes can attach listeners to them directly.
 */
package customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selvivo.guangdianhuiyijia.R;

public class RCTTimePickerView extends LinearLayout{

    public CustomNumberPicker hour;
    public CustomNumberPicker minute;

    public RCTTimePickerView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's views under this LinearLayout, so the
        // findViewById calls below search this view's own children.
        inflater.inflate(R.layout.smartsocket_time_layout_s, this, true);

        hour = (CustomNumberPicker) findViewById(R.id.hour);
        minute = (CustomNumberPicker) findViewById(R.id.minite);
        hour.setMaxValue(23);
        hour.setMinValue(0);
        minute.setMaxValue(59);
        minute.setMinValue(0);
        hour.setFormatter(CustomNumberPicker.getTwoDigitFormatter());
        minute.setFormatter(CustomNumberPicker.getTwoDigitFormatter());
    }

    public int getHour() {
        return hour.getValue();
    }

    public int getMinute() {
        return minute.getValue();
    }

    public String getTime(){
        StringBuilder sb = new StringBuilder();
        // Single digits are padded by hand: hour 7 and minute 5 give "07:05", while values of 10
        // and up are appended unchanged.
        if (hour.getValue() < 10) {
            sb.append("0");
        }
        sb.append(hour.getValue()).append(":");
        if (minute.getValue() < 10) {
            sb.append("0");
        }
        sb.append(minute.getValue());
        return sb.toString();
    }

    public void setHour(int value){
        this.hour.setValue(value);
        // Requests a redraw so the new wheel value shows.
        this.invalidate();
    }

    public void setMinute(int value){
        this.minute.setValue(value);
        this.invalidate();
    }
}
