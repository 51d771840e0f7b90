package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;

/**
 * The weather page of a detail's weather card (extra "WEATHER_URL"), in the app's web page screen.
 */
public class WeatherDetailH5Activity extends WebViewPageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are rewritten before super.onCreate because the web page screen reads "url"
        // and "title" from the intent there.
        getIntent().putExtra("url", getIntent().getStringExtra("WEATHER_URL"));
        getIntent().putExtra("title", "天气");
        super.onCreate(savedInstanceState);
    }
}
