/*
 * Shows one device's page. On creation it binds the views, starts a progress indicator and asks
 * the Business singleton for the channel list, filling a list that starts out empty. Clicks on the
 * page's tiles open other activities, and every identifier they pass comes from the first channel
 * in that list. The list is created before the request and filled only when the reply arrives, so
 * the tiles guarded by a size check do nothing until then. The video-shot and phone-video tiles
 * launch anyway, with an empty device id.
 */
package com.lorreno.demo.mediaplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.R;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.common.CommonTitle;
import com.lorreno.demo.common.ProgressDialog;
import com.lorreno.demo.listview.PhoneVideoActivity;
import com.lorreno.demo.listview.RecordListActivity;
import com.lorreno.demo.listview.VideoShotActivity;
import com.lorreno.demo.message.AlarmMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends Activity {
    private final String tag = "MainActivity";
    private TextView deviceName;
    private CommonTitle mCommonTitle;
    /**
     * Created empty in loadChannelList before the request and filled by its handler; each click
     * handler reads only element 0.
     */
    private List<ChannelInfo> mChannelInfoList;
    private ListView mListview;
    private ProgressDialog mProgressDialog;
    private LinearLayout back;
    private ImageView preview;
    private TextView more;
    private LinearLayout localvideo;
    private LinearLayout cloudvideo;
    private LinearLayout alarmMessage;
    private LinearLayout videoShot;
    private LinearLayout phoneVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Views must be bound first because loadChannelList's handler calls
        // mProgressDialog.setStop, and initData runs before initOnClick so the list exists before
        // any listener can read it.
        initView();
        initData();
        initOnClick();

    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.goBack);
        preview = (ImageView) findViewById(R.id.device_livevideo);
        deviceName = (TextView) findViewById(R.id.channel_name);
        more = (TextView) findViewById(R.id.device_setting);
        localvideo = (LinearLayout) findViewById(R.id.device_localvideo);
        cloudvideo = (LinearLayout) findViewById(R.id.device_cloudvideo);
        alarmMessage = (LinearLayout) findViewById(R.id.device_message);
        videoShot = (LinearLayout) findViewById(R.id.videoShot);
        phoneVideo = (LinearLayout) findViewById(R.id.phoneVideo);
        mProgressDialog = (ProgressDialog) findViewById(R.id.query_load);
        // Starts the loading indicator with the common loading text; the channel-list handler
        // stops it on success and on failure alike.
        mProgressDialog.setStart(getString(R.string.common_loading));

    }

    private void initData() {
        loadChannelList();
    }

    private void initOnClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the channel list has at least one entry, so a tap before
                // the reply arrives is ignored.
                if (mChannelInfoList.size() > 0) {
                    Intent intent = new Intent(DeviceActivity.this, MediaPlayActivity.class);
                    intent.putExtra("UUID", mChannelInfoList.get(0).getUuid());
                    intent.putExtra("TYPE", 1);
                    // Passes the string resource id as an int, not the resolved text, so the
                    // receiving activity must look it up.
                    intent.putExtra("MEDIA_TITLE", R.string.live_play_name);
                    startActivityForResult(intent, 0);
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        localvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChannelInfoList.size() > 0) {
                    Intent intent = new Intent(DeviceActivity.this, RecordListActivity.class);
                    intent.putExtra("UUID", mChannelInfoList.get(0).getUuid());
                    // Local and cloud records both open RecordListActivity for the first channel;
                    // only TYPE (2 here, 3 below) and the title resource differ.
                    intent.putExtra("TYPE", 2);
                    intent.putExtra("MEDIA_TITLE", R.string.local_records_name);
                    startActivity(intent);
                }
            }
        });

        cloudvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChannelInfoList.size() > 0) {
                    Intent intent = new Intent(DeviceActivity.this, RecordListActivity.class);
                    intent.putExtra("UUID", mChannelInfoList.get(0).getUuid());
                    intent.putExtra("MEDIA_TITLE", R.string.cloud_records_name);
                    intent.putExtra("TYPE", 3);
                    startActivity(intent);
                }
            }
        });
        alarmMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChannelInfoList.size() > 0) {
                    Intent intent = new Intent(DeviceActivity.this, AlarmMessageActivity.class);
                    // The alarm screen gets the device code under "sn", along with the channel's
                    // UUID and index.
                    intent.putExtra("sn", mChannelInfoList.get(0).getDeviceCode());
                    intent.putExtra("UUID", mChannelInfoList.get(0).getUuid());
                    intent.putExtra("index", mChannelInfoList.get(0).getIndex());
                    startActivity(intent);
                }
            }
        });
        videoShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceActivity.this, VideoShotActivity.class);
                // Unlike the guarded tiles, this one launches even with no channels, sending an
                // empty string as the device id.
                intent.putExtra("deviceId", mChannelInfoList.size() > 0 ? mChannelInfoList.get(0).getDeviceCode() : "");
                startActivity(intent);
            }
        });
        phoneVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceActivity.this, PhoneVideoActivity.class);
                intent.putExtra("deviceId", mChannelInfoList.size() > 0 ? mChannelInfoList.get(0).getDeviceCode() : "");
                startActivity(intent);
            }
        });

    }


    private void loadChannelList() {

        mChannelInfoList = new ArrayList<>();
        // The Handler is built on the main thread without a Looper argument, so it uses the main
        // looper and handleMessage runs there, where updating views and showing toasts is allowed.
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mProgressDialog.setStop();
                Business.RetObject ret = (Business.RetObject) msg.obj;
                // A what of 0 is treated as success and ret.resp is cast to a list of ChannelInfo;
                // any other value shows ret.mMsg as a toast.
                if (msg.what == 0) {
                    mChannelInfoList.addAll((List<ChannelInfo>) ret.resp);
                    if (mChannelInfoList != null && mChannelInfoList.size() > 0) {
                        Log.d("======", "getSharedDeviceList");
                    } else {
                        // A successful reply with no channels leaves the list empty, so the
                        // guarded tiles stay inert and only this short toast informs the user.
                        Toast.makeText(DeviceActivity.this, "没有设备", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DeviceActivity.this, ret.mMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


}
