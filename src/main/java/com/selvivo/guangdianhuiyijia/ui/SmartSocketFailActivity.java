/*
 * Failure screen opened by SmartSocketConfigActivity.postResult and titled with the deviceName
 * extra. The back arrow closes only this screen, while the next button also finishes the config
 * screen through its static instanceConfig.
 */
package com.selvivo.guangdianhuiyijia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvivo.guangdianhuiyijia.R;

/**
 * 
 * 智能配置失败
 * 
 */
public class SmartSocketFailActivity extends FragmentActivity {
	public boolean isconnect = false;
	private TextView  titleText;
	private Button btnNext;
	private static Context context;
	public  String deviceName = "";
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_smart_config_fail);
		Intent intent = getIntent();
		this.deviceName = intent.getStringExtra("deviceName");
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		context = this;
		btnNext = (Button) findViewById(R.id.btn_next);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(deviceName);
		initTitle();
	}

	private void initTitle() {
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// instanceConfig must be non-null here; it holds the last config screen created,
				// even one that has already finished.
				SmartSocketConfigActivity.instanceConfig.finish();
				finish();
			}
		});

	}
	
	

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only while it still points to this instance, so a newer
		// screen's value is kept.
		if (context == this) {
			context = null;
		}
		
		
	}

	
	
	
	
	
}
