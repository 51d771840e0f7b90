package com.fenralia.app.appfactory;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The page of a tapped start ad: extras "title" and "url". Closing it returns to the splash.
 */
public class StartAdInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_ad_info);
        ((TextView) findViewById(R.id.ad_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ad_back).setOnClickListener(v -> finish());
        WebView web = findViewById(R.id.ad_web);
        web.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load inside this view instead of being handed to another
        // app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
