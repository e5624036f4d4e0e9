package com.lorreno.demo.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.R;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.listview.BaseActivity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's alarm messages (extras sn, UUID, index), newest last, as the cloud keeps them.
 */
public class AlarmMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_message);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("sn") + " "
                + getIntent().getIntExtra("index", 0));
        final ListView messageList = (ListView) findViewById(R.id.message_list);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Business.getInstance().queryAlarmMessageList(getIntent().getStringExtra("UUID"), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject ret = (Business.RetObject) msg.obj;
                if (msg.what != 0) {
                    Toast.makeText(AlarmMessageActivity.this, ret.mMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray messages = (JSONArray) ret.resp;
                List<String> items = new ArrayList<>();
                for (int i = 0; i < messages.length(); i++) {
                    items.add(messages.optJSONObject(i).optString("time") + " " + messages.optJSONObject(i).optString("type"));
                }
                messageList.setAdapter(new ArrayAdapter<>(AlarmMessageActivity.this, android.R.layout.simple_list_item_1, items));
            }
        });
    }
}
