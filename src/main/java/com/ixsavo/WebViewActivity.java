/*
 * Shows the page named by the "extra_url" extra in an in-app WebView with JavaScript and DOM
 * storage on, and finishes at once when no URL is given.
 */
package com.ixsavo;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.frames.ActionClickListener;
import app.frames.LoadInPlaceWebViewClient;
import app.frames.CallbackDispatcher;

public class WebViewActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        EdgeToEdge.enable(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new CallbackDispatcher(3));

        String url = getIntent().getStringExtra("extra_url");
        
        // Without a URL the activity closes before any views are touched.
        if (url == null) {
            finish();
            return;
        }
        
        ImageView backButton = findViewById(R.id.webViewBack);

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        
        webSettings.setJavaScriptEnabled(true);
        
        webSettings.setDomStorageEnabled(true);
        // Together with the wide viewport, pages lay out at their declared viewport width and are
        // zoomed out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        
        webView.setWebViewClient(new LoadInPlaceWebViewClient());
        
        webView.loadUrl(url);


        backButton.setOnClickListener(new ActionClickListener(this, 1));
    }
    
    @Override
    public final void onDestroy() {
        if (webView != null) {
            // Destroying the WebView releases its page and resources along with the activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
