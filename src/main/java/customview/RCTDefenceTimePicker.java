/*
 * Two-wheel time picker: it inflates a layout that holds two CustomNumberPicker wheels, gives both
 * the range 0 to 59 with two-digit labels, and exposes their values either as ints or as a
 * zero-padded "HH:MM" string. The wheels are public fields so that a view manager can attach
 * change listeners to them directly.
 */
package customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selvivo.guangdianhuiyijia.R;

public class RCTDefenceTimePicker extends LinearLayout {
    public CustomNumberPicker hour;
    public CustomNumberPicker minute;

    public RCTDefenceTimePicker(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.smartsocket_defence_time_layout_s, this, true);
        hour=(CustomNumberPicker)findViewById(R.id.hour);
        minute=(CustomNumberPicker)findViewById(R.id.minite);
        hour.setMaxValue(59);
        hour.setMinValue(0);
        minute.setMaxValue(59);
        minute.setMinValue(0);
        hour.setFormatter(CustomNumberPicker.getTwoDigitFormatter());
        minute .setFormatter(CustomNumberPicker.getTwoDigitFormatter());
    }
    public int getHour(){
        return hour.getValue();
    }
    public int getMinute(){
        return minute.getValue();
    }
    /**
     * Each value below 10 gets a leading zero, so hour 7 and minute 5 give "07:05"; values of 10
     * or more are appended as they are.
     */
    public String getTime(){
        StringBuilder sBuilder=new StringBuilder();
        if(hour.getValue()<10)
            sBuilder.append("0");
        sBuilder.append(hour.getValue()).append(":");
        if(minute.getValue()<10)
            sBuilder.append("0");
        sBuilder.append(minute.getValue());
        return sBuilder.toString();
    }
    public void setHour(int value){
        hour.setValue(value);
        // invalidate requests a redraw so that the new wheel position shows.
        invalidate();
    }
    public void setMinute(int value){
        minute.setValue(value);
        invalidate();
    }

}
