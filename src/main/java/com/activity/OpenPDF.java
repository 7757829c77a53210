/*
 * Opens the document link passed in the "url" extra inside a WebView, titled from the "headline"
 * extra. Links ending in ".pdf" are URL-encoded and wrapped in the Google Docs viewer address. Any
 * other link is loaded directly, with zoom, a wide viewport and a cleared cache. The inner
 * WebViewClient shows the progress bar while a page loads, hides it when the page finishes, and
 * keeps followed links inside the same WebView.
 */
package com.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baseActivity.BaseActivity;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OpenPDF extends BaseActivity {
    private WebView webView;
    private Toolbar webViewToolbar;
    private String urlLink;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_pdf);
        this.webView = (WebView) findViewById(R.id.webView);
        this.webViewToolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Visible from the start and hidden by the client's onPageFinished. With no usable URL
        // nothing loads, so it stays visible.
        progressBar.setVisibility(View.VISIBLE);


        setSupportActionBar(this.webViewToolbar);

        if (this.webViewToolbar.getVisibility() == View.GONE) {
            this.webViewToolbar.setVisibility(View.GONE);
        }


        if (getIntent() != null) {
            this.urlLink = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("headline");

            // The headline is used only when both it and the URL are non-blank. Otherwise the
            // fixed title "Event docs" is shown.
            if (StringChecker.isNotBlank(this.urlLink) && StringChecker.isNotBlank(title)) {
                setTitle(title);
            } else {
                setTitle("Event docs");
            }

            if (StringChecker.isNotBlank(this.urlLink)) {
                // The suffix check is case-sensitive, so ".PDF" links take the direct-load branch.
                // The encoded link becomes the viewer's url parameter, with ':' and '/'
                // percent-encoded; for instance "/" becomes "%2F".
                if (this.urlLink.endsWith(".pdf")) {
                    try {
                        this.urlLink = "https://docs.google.com/viewer?url=" + URLEncoder.encode(this.urlLink, "UTF-8");
                        this.webView.getSettings().setJavaScriptEnabled(true);
                        this.webView.getSettings().setDomStorageEnabled(true);

                        this.webView.setWebViewClient(new WebViewClient());

                        this.webView.loadUrl(this.urlLink);
                        this.webView.setHorizontalScrollBarEnabled(false);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {

                    this.webView.getSettings().setJavaScriptEnabled(true);
                    this.webView.getSettings().setDomStorageEnabled(true);
                    this.webView.getSettings().setLoadWithOverviewMode(true);
                    this.webView.getSettings().setUseWideViewPort(true);
                    // Clears the WebView's cache, including files on disk, before loading, so the
                    // document is fetched fresh.
                    this.webView.clearCache(true);
                    this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    this.webView.getSettings().setBuiltInZoomControls(true);
                    this.webView.setWebViewClient(new OpenPDF.WebViewClient());
                    this.webView.getSettings().setLoadsImagesAutomatically(true);
                    this.webView.loadUrl(this.urlLink);
                    this.webView.setHorizontalScrollBarEnabled(false);

                }
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.webViewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPDF.this.finish();
            }
        });

    }


    /**
     * Builds a link for the app package named below. An installed version code at or above the
     * threshold gives a facewebmodal deep link wrapping the given URL, and a lower one gives a
     * fixed page link. A package that is not installed gives back the URL unchanged.
     */
    public String getFacebookPageURL(Context context, String FACEBOOK_URL) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/Facebook";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // The home item steps back in the WebView history and consumes the event, so it
                // does not reach the base class.
                this.webView.goBack();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the bar again for each new page, including pages reached through links.
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the clicked URL in this activity's WebView, then returns the base class's
            // result for the original request.
            webView.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

}
