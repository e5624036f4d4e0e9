/*
 * Single-wheel number picker with a unit label: it inflates a layout holding one
 * CustomNumberPicker and a TextView, starts the wheel at the range 0 to 60 with three visible
 * items, and lets callers change the range, the value and the unit text.
 */
package customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.guangdianhuiyijia.R;

public class RCTTempPickerView extends LinearLayout {
    public CustomNumberPicker temp;
    public TextView tvUnit;

    public RCTTempPickerView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.smartsocket_temp_layout_s, this, true);
        temp=(CustomNumberPicker)findViewById(R.id.temp);
        tvUnit=(TextView)findViewById(R.id.tv_unit);
        temp.setMaxValue(60);
        temp.setMinValue(0);
        try {
            // If setItemCount throws, the failure is only logged.
            temp.setItemCount(3);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setMinValue(int minValue){
        temp.setMinValue(minValue);
        invalidate();
    }
    public void setMaxValue(int maxValue){
        temp.setMaxValue(maxValue);
        invalidate();
    }
    public void setTemp(int value){
        temp.setValue(value);
        invalidate();
    }
    public void setUnit(String unit){
        // Any unit other than 档 switches the wheel to five visible items; with 档 the count stays
        // as it was.
        if(!unit.equals("档")){
            try {
                temp.setItemCount(5);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        tvUnit.setText(unit);
        invalidate();
    }
}
