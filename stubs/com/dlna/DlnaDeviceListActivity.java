// Stand-in for the DLNA cast module's device list (not served; casting needs a device on the network).
package com.dlna;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.newsmodule.R;

/**
 * The cast screen for the stream in extra playUrl. The JVM build has no DLNA discovery, so no
 * device is ever found.
 */
public class DlnaDeviceListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_device_list);
        ((TextView) findViewById(R.id.dlnaPlayUrl)).setText(getIntent().getStringExtra("playUrl"));
    }
}
