/*
 * Loads the page named by the launching intent's "url" extra into a WebView with JavaScript turned
 * on, and finishes when the close icon is tapped; nothing is handed back to the caller.
 */
package com.dorbeza.socialfan.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorbeza.socialfan.R;

/**
 * Opens the chosen network's sign-in page (the "url" extra) so the user can add an account.
 */
public class AddAccountWebViewActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earnpoints_webview_layout);

        WebView webView = (WebView) findViewById(R.id.earn_points_webview);
        ImageView close = (ImageView) findViewById(R.id.earn_points_close);

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link and redirect navigation inside this WebView instead of
        // passing it to a browser app.
        webView.setWebViewClient(new WebViewClient());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loading comes last, after the client is set, so redirects from the very first page also
        // stay in the view.
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }
}
