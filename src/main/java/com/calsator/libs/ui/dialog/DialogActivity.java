/*
 * Asks what to do with a download ad clicked while offline, using the AdvertModel passed in the
 * "bean" extra. One button just closes the screen; the other sends the ad to AdSender, but only
 * once the device is connected again.
 */
package com.calsator.libs.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calsator.libs.R;
import com.calsator.libs.bean.AdvertModel;
import com.calsator.libs.sender.AdSender;
import com.calsator.libs.utils.NetworkUtils;

/**
 * Shown when a download ad is clicked with no network: cancel, or retry the download once the
 * network is back.
 */
public class DialogActivity extends Activity implements View.OnClickListener {

    private AdvertModel bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qys_dialog_plugin);
        bean = (AdvertModel) getIntent().getSerializableExtra("bean");
        findViewById(R.id.ad_btn1_tv).setOnClickListener(this);
        findViewById(R.id.ad_btn2_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click other than the second button, the first button included, just closes the
        // screen.
        if (view.getId() == R.id.ad_btn2_tv) {
            if (!NetworkUtils.isConnected(this)) {
                Toast.makeText(this, R.string.qys_plugin_dialog_no_wifi_msg, Toast.LENGTH_SHORT).show();
                // Without a network the screen stays open, so the user can press the button again
                // after reconnecting.
                return;
            }
            AdSender.getInstance().send(bean);
        }
        // The screen closes right after the ad is handed to AdSender.
        finish();
    }
}
