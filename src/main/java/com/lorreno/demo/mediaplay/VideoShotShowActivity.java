package com.lorreno.demo.mediaplay;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.lorreno.demo.R;
import com.lorreno.demo.listview.BaseActivity;

/**
 * Shows the picture at "position" of the files in "image_urls".
 */
public class VideoShotShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_shot_show);
        String[] paths = getIntent().getStringArrayExtra("image_urls");
        ImageView image = (ImageView) findViewById(R.id.shot_image);
        image.setImageBitmap(BitmapFactory.decodeFile(paths[getIntent().getIntExtra("position", 0)]));
    }
}
