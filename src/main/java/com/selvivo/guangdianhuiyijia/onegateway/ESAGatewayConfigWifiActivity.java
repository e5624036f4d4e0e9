package com.selvivo.guangdianhuiyijia.onegateway;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.selvivo.guangdianhuiyijia.R;

/**
 * The last setup step of an ordinary gateway: its network is set; "完成" tells JS and closes.
 */
public class ESAGatewayConfigWifiActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esa_gateway_config_wifi);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnewayGatewayBridgeModule.oneWayHandler.sendEmptyMessage(2);
                finish();
            }
        });
    }
}
