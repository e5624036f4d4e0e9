package com.lorreno.demo.listview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.R;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.common.ProgressDialog;
import com.lorreno.demo.common.RecoderSeekBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A channel's records: TYPE 2 those on the camera's card, 3 those in the cloud. Tapping one sets
 * the progress bar to its length in seconds, at its start.
 */
public class RecordListActivity extends BaseActivity {
    private JSONArray records = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getIntExtra("MEDIA_TITLE", R.string.local_records_name));
        final ListView recordList = (ListView) findViewById(R.id.record_list);
        final RecoderSeekBar seekBar = (RecoderSeekBar) findViewById(R.id.record_seekbar);
        final ProgressDialog progress = (ProgressDialog) findViewById(R.id.query_load);
        progress.setStart(getString(R.string.common_loading));
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        boolean cloud = getIntent().getIntExtra("TYPE", 2) == 3;
        Business.getInstance().queryRecordList(getIntent().getStringExtra("UUID"), cloud, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progress.setStop();
                Business.RetObject ret = (Business.RetObject) msg.obj;
                if (msg.what != 0) {
                    Toast.makeText(RecordListActivity.this, ret.mMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                records = (JSONArray) ret.resp;
                List<String> items = new ArrayList<>();
                for (int i = 0; i < records.length(); i++) {
                    items.add(records.optJSONObject(i).optString("begin") + " - " + records.optJSONObject(i).optString("end"));
                }
                recordList.setAdapter(new ArrayAdapter<>(RecordListActivity.this, android.R.layout.simple_list_item_1, items));
            }
        });
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject record = records.optJSONObject(position);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                try {
                    long length = format.parse(record.optString("end")).getTime() - format.parse(record.optString("begin")).getTime();
                    seekBar.setMax((int) (length / 1000));
                    seekBar.setProgress(0);
                } catch (ParseException e) {
                    Toast.makeText(RecordListActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
