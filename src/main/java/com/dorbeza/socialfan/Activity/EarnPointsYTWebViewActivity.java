/*
 * Plays the "url" extra in a WebView and, when the close icon or Back is used, posts one view
 * credit for the "media_id" extra to Config.setAction. Whatever the server answers, success or
 * error, the raw response goes back to the caller with RESULT_OK before the screen closes. A
 * network error closes the screen without setting a result. The non-cancellable dialog covers the
 * single pending request.
 */
package com.dorbeza.socialfan.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a YouTube views campaign's video. Closing it, or Back, credits the view through setAction
 * and hands setAction's answer back under "actionReturned".
 */
public class EarnPointsYTWebViewActivity extends Activity {
    /**
     * Both values come from the launching intent's extras in onCreate; media_id is posted in the
     * credit request.
     */
    private String url, media_id;
    private SessionManager mSessionManager;
    private ProgressDialog pd;
    /**
     * Volley tag under which this screen's requests are queued.
     */
    private String reqTAG = "EarnPointsYTWebViewActivity.java";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earnpoints_webview_layout);

        mSessionManager = new SessionManager(EarnPointsYTWebViewActivity.this);
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        media_id = bundle.getString("media_id");

        WebView webView = (WebView) findViewById(R.id.earn_points_webview);
        ImageView close = (ImageView) findViewById(R.id.earn_points_close);
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAction();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen at once; the screen closes only
        // after setAction's request finishes.
        setAction();
    }

    /**
     * Credits the view and closes the screen once the server answers. A non-JSON body still
     * reaches the result code below, so the caller always gets the raw text after any server
     * answer.
     */
    private void setAction() {
        pd.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.setAction, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {
                        // The number in the toast is the per-view credit amount stored in the
                        // session, not a value read from this response.
                        Toast.makeText(EarnPointsYTWebViewActivity.this, mSessionManager.getActivityCreditsYtvw() + " points added", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EarnPointsYTWebViewActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is set before finish so the caller receives "actionReturned"; an
                // error answer is returned the same way as a success.
                Intent intent = new Intent();
                intent.putExtra("actionReturned", response);
                setResult(RESULT_OK, intent);
                pd.dismiss();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                new Config().errorHandling(EarnPointsYTWebViewActivity.this, error);
                // No setResult here, so the caller gets Android's default RESULT_CANCELED with no
                // data.
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                // Fixed values for this screen: one action credit on service "ytv" with type "0".
                PostEncryption.AddToList("action_credit", "1");
                PostEncryption.AddToList("service", "ytv");
                PostEncryption.AddToList("type", "0");
                PostEncryption.AddToList("media_id", media_id);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }
}
