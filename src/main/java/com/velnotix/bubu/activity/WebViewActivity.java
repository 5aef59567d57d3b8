/*
 * Shows the url passed in the intent in a WebView, with JavaScript on and a WebViewJS bridge
 * exposed to page scripts as "android". Back and toolbar-up step back in WebView history while it
 * can go back and UrlResolver returns a non-empty string. Otherwise they set result code
 * REQUEST_CODE_XIQU and close.
 */
package com.velnotix.bubu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnotix.bubu.components.WebViewJS;
import com.velnotix.bubu.components.WebViewModule;
import com.velnotix.fish.R;

import unnamed.UrlResolver;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.my_toolbar);
            this.setSupportActionBar(toolbar);

            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setTitle("天天玩游戏");
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Both conditions are needed to step back. An empty UrlResolver result closes the page
        // even when history remains.
        if (webView.canGoBack() && !UrlResolver.resolve(this).isEmpty()) {
            webView.goBack();
        } else {
            Intent intent = new Intent();
            // 结果需在结束页面之前设置
            this.setResult(WebViewModule.REQUEST_CODE_XIQU, intent);

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setupToolbar();

        webView = findViewById(R.id.webView);

        Intent intent = getIntent();

        String url = intent.getStringExtra("url");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebViewJS(this, webView), "android");

        // Every link is loaded in this same WebView instead of being passed to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item takes this path, not only the up arrow; the result is set before finish,
        // as in onBackPressed.
        if (webView.canGoBack() && !UrlResolver.resolve(this).isEmpty()) {
            webView.goBack();
        } else {
            Intent intent = new Intent();
            this.setResult(WebViewModule.REQUEST_CODE_XIQU, intent);
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
