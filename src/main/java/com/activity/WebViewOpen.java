package com.activity;

import android.os.Bundle;

/**
 * A web page (a sponsor's website) shown in the app: OpenPDF's screen, titled with the extra "name".
 */
public class WebViewOpen extends OpenPDF {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so OpenPDF's screen finds "headline" when it starts.
        getIntent().putExtra("headline", getIntent().getStringExtra("name"));
        super.onCreate(savedInstanceState);
    }
}
