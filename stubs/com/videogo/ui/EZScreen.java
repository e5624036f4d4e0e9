// Stand-in for the camera-cloud SDK's screens: a title and lines of text.
package com.videogo.ui;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class EZScreen extends Activity {
    public static final String EXTRA_CAMERA_INFO = "com.videogo.EXTRA_CAMERA_INFO";
    public static final String EXTRA_DEVICE_INFO = "com.videogo.EXTRA_DEVICE_INFO";
    public static final String EXTRA_DEVICE_ID = "com.videogo.EXTRA_DEVICE_ID";

    /** Shows the title over the lines; the list's id is android.R.id.list. */
    protected void show(String title, List<String> lines) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView heading = new TextView(this);
        heading.setId(android.R.id.title);
        heading.setText(title);
        heading.setTextSize(18);
        page.addView(heading);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        page.addView(list);
        setContentView(page);
    }
}
