package com.lorreno.demo.mediaplay;

import android.os.Bundle;
import android.widget.VideoView;

import com.lorreno.demo.R;
import com.lorreno.demo.listview.BaseActivity;

/**
 * Plays the video file of the extra "path".
 */
public class PhoneVideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_video_play);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
