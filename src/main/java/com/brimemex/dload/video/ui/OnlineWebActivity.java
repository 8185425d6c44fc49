package com.brimemex.dload.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.dload.video.R;
import com.brimemex.dload.video.applock.BaseActivity;

import unnamed.AppConstants;

/**
 * Shows the page "urlOpen" under "title". Back goes back in the page, then closes the screen and
 * tells the Online tab that the user came back.
 */
public class OnlineWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_web);
        setTitle(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("urlOpen"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            sendBroadcast(new Intent(AppConstants.actionShowAdsListBackToHome));
            finish();
        }
    }
}
