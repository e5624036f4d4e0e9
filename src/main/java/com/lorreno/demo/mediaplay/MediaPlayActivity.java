package com.lorreno.demo.mediaplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorreno.demo.R;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.listview.BaseActivity;

/**
 * A channel's live view (extras UUID, TYPE 1, MEDIA_TITLE): shows the stream the cloud gives for
 * the channel, or why there is none.
 */
public class MediaPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getIntExtra("MEDIA_TITLE", R.string.live_play_name));
        final TextView state = (TextView) findViewById(R.id.play_state);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Business.getInstance().getLiveStream(getIntent().getStringExtra("UUID"), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject ret = (Business.RetObject) msg.obj;
                state.setText(msg.what == 0 ? getString(R.string.playing, ret.resp) : ret.mMsg);
            }
        });
    }
}
