/*
 * Opens a given URL in an in-app WebView so the user can share a post. When the close button is
 * tapped, it fetches that same URL again as a plain HTTP page and scrapes a share count from it
 * with a regex pattern held in SessionManager. If the scraped count is higher than the preCount
 * passed in the intent, sendActionShare reports the share to the backend, and a 200 reply returns
 * RESULT_OK with actionReturned set to "points". The ProgressDialog pd is shown on close and
 * dismissed as each request path ends. preCount, postCount and isFbShExp carry state between these
 * steps.
 */
package com.dorbeza.socialfan.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.PostEncryption;
import com.dorbeza.socialfan.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ShareSocialActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private FrameLayout frameLayout;
    private  ImageView close;
    private WebView webView;
    private String url;
    private RelativeLayout earnytview_loader;
    private SessionManager mSessionManager;
    /**
     * Starts true and is cleared on the first regex match in getShareCount, so a true value after
     * the scan means the pattern found nothing.
     */
    private boolean isFbShExp = true;
    private TextView timer;
    ProgressDialog pd;
    private String media_id;
    /**
     * preCount is the count passed in by the caller; postCount is the count scraped after the user
     * closes the page.
     */
    private int preCount=0,postCount=0;
    private String reqTAG = "ShareSocialActivity.java";
    /**
     * Holds "1" when the share should be credited and "0" otherwise; only "1" leads to
     * sendActionShare.
     */
    private String action_credit = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_social);
        Bundle bundle = getIntent().getExtras();
        mSessionManager = new SessionManager(this);
        url = bundle.getString("url");
        // The "preCount" extra must be a string holding a decimal integer; Integer.parseInt throws
        // on null or non-numeric text.
        preCount= Integer.parseInt(bundle.getString("preCount"));
            progressBar = (ProgressBar) findViewById(R.id.share_fb_progressbar);
            frameLayout = (FrameLayout) findViewById(R.id.share_fb_framelayout);
            close = (ImageView)findViewById(R.id.share_fb_web_close);
            progressBar = (ProgressBar)findViewById(R.id.share_fb_progressbar);
            progressBar.setMax(100);
            webView = (WebView) findViewById(R.id.share_fb_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setVerticalScrollBarEnabled(false);
        // Both the HTTP cache and the app cache are turned off for this WebView.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                }
            });
            webView.setWebChromeClient(new WebChromeClient()
            {
                // Every progress update shows the frame and sets the title to "Loading..."; only
                // at 100 is the bar hidden and the title replaced with the page's own title.
                public void onProgressChanged(WebView view, int progress) {
                    frameLayout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    ShareSocialActivity.this.setTitle("Loading...");
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                        ShareSocialActivity.this.setTitle(view.getTitle());
                    }
                    super.onProgressChanged(view, progress);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pd.show();
                    // The count fetch runs 2000 ms after the tap, posted to a Handler on the main
                    // thread, with pd already showing during the wait.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The count is read from the same url the WebView loaded, using the
                            // pattern string stored in the session.
                            getShareCount(url,mSessionManager.getFbshPattern());
                        }
                    },2000);
                }
            });
        webView.loadUrl(url);
            progressBar.setProgress(0);

    }



    private void getShareCount(final String url, final String pattern) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The pattern is compiled from the session string on every response.
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);
                int i=0;
                // Matches are counted from 0. At match number getFbMatchShPre, capture group
                // getFbMatchShPost is parsed after its commas are removed; for example, with
                // values 1 and 2, group 2 of the second match is used, and "1,234" becomes 1234.
                // If there are fewer matches than that, postCount keeps its earlier value.
                while (m.find())
                {
                    isFbShExp = false;
                    if(i==mSessionManager.getFbMatchShPre()){
                        postCount = Integer.parseInt(m.group(mSessionManager.getFbMatchShPost()).replace(",",""));
                        break;
                    }
                    i++;
                }
                // True here only when the pattern matched nothing in the page.
                if (isFbShExp){
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Something error occurred, close the app and open again", Toast.LENGTH_LONG).show();

                }
                else {
                    if (!url.isEmpty())
                    {
                        // Credit is given only on a strict increase: with preCount 10, a postCount
                        // of 11 gives "1", while 10 gives "0" and the activity finishes without
                        // setting a result.
                        if (postCount>0 && postCount>preCount){
                            action_credit="1";
                        }else{
                            action_credit ="0";
                        }
                        //send action for credit
                        if(action_credit.equals("1")){
                            sendActionShare();
                        }else{
                            pd.dismiss();
                            finish();
                        }
                    }else {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(ShareSocialActivity.this,error);
                // A 404 and every other failure show the same message, after Config.errorHandling
                // has run.
                NetworkResponse response = error.networkResponse;
                if(response != null && response.statusCode == 404){
                    Toast.makeText(ShareSocialActivity.this, "Please try after a few seconds", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(ShareSocialActivity.this, "Please try after a few seconds", Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The page is requested with a desktop browser User-Agent and a gzip
                // Content-Encoding header, and the session pattern is applied to whatever markup
                // comes back.
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }
        };
        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    private void sendActionShare() {
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.postShareUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // setResult is called before finish() so the caller receives
                    // actionReturned="points" with RESULT_OK; then the exit plays the left/stay
                    // animation.
                    if(jsonObject.getString("response_code").equalsIgnoreCase("200")){
                       Intent intent = new Intent();
                        intent.putExtra("actionReturned", "points");
                           setResult(RESULT_OK, intent);
                            pd.dismiss();
                            finish();
                        overridePendingTransition(R.anim.left,R.anim.stay);
                    }else{
                       // A non-200 reply finishes without setResult, so the caller gets the
                       // default RESULT_CANCELED.
                       pd.dismiss();
                        finish();

                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed only dismisses the dialog, and the activity
                    // stays open.
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                new Config().errorHandling(ShareSocialActivity.this,error);
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The username, profile link and post link all come from SessionManager, and
                // GetData packs them into the single "data" field.
                PostEncryption.AddToList("username",mSessionManager.getUsername());

                    PostEncryption.AddToList("fb_profile_link",mSessionManager.getFbShareUsername());
                PostEncryption.AddToList("fb_post_link",mSessionManager.getSharedUrl());
                params.put("data",PostEncryption.GetData());
                return params;
            }
        };
        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq,reqTAG);
    }

    @Override
    public void onBackPressed() {
        // Backing out finishes without a result, so no share is reported when the user leaves this
        // way.
        finish();
        super.onBackPressed();
    }
}
