/*
 * Shows a campaign page in a WebView and decides whether the user earned points by reading a count
 * from that page before and after the visit. The launching screen passes the address, the count
 * seen beforehand (preCount), a regex and which match and group to read. On close, back or next,
 * the page is fetched again with Volley and the count re-read. The new count is compared with
 * preCount to set action_credit, which is posted to Config.setAction; the returned totals go into
 * SessionManager and the activity finishes with a result. On the next path, or after a 404 removes
 * a campaign, another campaign is requested, its current count is read as the new baseline, and
 * the activity relaunches itself with fresh extras. All requests share reqTAG on the app-wide
 * queue, along with the mutable fields url, media_id, preCount and action_credit.
 */
package com.dorbeza.socialfan.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorbeza.socialfan.Model.CampaignPostModel;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.PostEncryption;
import com.dorbeza.socialfan.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles exactly one campaign. Every move to another campaign starts a new instance
 * through an Intent with a new Bundle, so per-campaign state comes from the extras read in
 * onCreate plus the fields the fetch methods overwrite.
 */
public class EarnPointsWebViewActivity extends Activity {

    /**
     * Page shown in the WebView and fetched again for the after-count. getOtherCampaign and
     * getTWCampaign clear it to "" and refill it from the campaign reply, and a relaunch only
     * happens when it ends up non-empty.
     */
    public String url;
    public TextView next_item;
    /**
     * Service code from the extras. "tw" selects the JSON-based reading in callTwAfterCount; every
     * other value uses the plain numeric regex in callAfterCount. It is compared
     * case-insensitively, so a missing extra, which getString returns as null, makes those calls
     * throw NullPointerException.
     */
    public String service;
    /**
     * Action type as a string. onCreate and setAction compare it to "0", but getOtherCampaign
     * parses it with Integer.parseInt, so it must be numeric on that path. It is also posted with
     * every credit, removal and report request.
     */
    public String type;
    /**
     * Count read from the page before the user acted, as a decimal string. The after-count must be
     * strictly greater to earn credit, and Integer.parseInt runs on it at each comparison, so it
     * must hold a plain int.
     */
    public String preCount;
    public ProgressBar progressBar;
    public FrameLayout frameLayout;
    public WebView webView;
    public String media_id;
    /**
     * Regex run against the raw fetched page text. The count sits in one capture group of one of
     * its matches, chosen either by preIndex/postIndex or by an index pair from SessionManager.
     */
    public String pattern;
    private ImageView close;
    /**
     * prePageLikeCount holds the baseline read for a newly fetched campaign and becomes the next
     * instance's preCount. postPageLikeCount holds the after-count for this instance and keeps its
     * earlier value, 0 at first, when no match reaches the wanted index.
     */
    private int prePageLikeCount = 0, postPageLikeCount;
    /**
     * "1" only when the after-count is positive and above preCount, otherwise "0". It is posted by
     * setAction and setActionNext and returned to the caller as actionStatus.
     */
    private String action_credit = "0";
    private SessionManager mSessionManager;
    /**
     * Which match, counting from 0, and which capture group callAfterCount reads. A missing extra
     * reads as 0 from getInt, which means the first match and group 0, the whole matched text.
     */
    private int preIndex = 0, postIndex = 0;
    /**
     * Tag attached to every request this activity puts on the SocialAppController queue.
     */
    private String reqTAG = "EarnPointsWebViewActivity.java";
    /**
     * Each flag is set false as soon as its matching fetch finds any match at all. isYtFlExp
     * starts true; the other four start at Java's default, false.
     */
    private boolean isYtFlExp = true, isYtLkExp, fbFlExp, fbLkExp, isTwExp;
    private Gson gson;
    /**
     * Blocking dialog shown from the close button until the delayed check or the credit post
     * settles. setActionRemove also dismisses it.
     */
    ProgressDialog pd;
    /**
     * Full-screen loader shown on back and next, and hidden again on most outcomes of the count
     * and campaign requests.
     */
    private RelativeLayout earnwebview_loader;

    /**
     * Starts true and is set false by any match in callAfterCount or callTwAfterCount. Still true
     * after the loop means the pattern found nothing, which reports the campaign through
     * callExpChange and closes. callTwAfterCount sets it back to true before each fetch.
     */
    boolean isExpChanged=true;
    /**
     * Reads all per-campaign state from the extras, wires the three triggers that start an
     * after-count (close, next, back), then loads url. getExtras() returns null when no extras
     * were given, so this activity must be started with a Bundle.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earnpoints_webview_layout);

        mSessionManager = new SessionManager(EarnPointsWebViewActivity.this);
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        service = bundle.getString("service");
        type = bundle.getString("type");
        preCount = bundle.getString("preCount");
        pattern = bundle.getString("pattern");
        media_id = bundle.getString("media_id");
        preIndex = bundle.getInt("preIndex");
        postIndex = bundle.getInt("postIndex");

        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();

        webView = (WebView) findViewById(R.id.earn_points_webview);
        close = (ImageView) findViewById(R.id.earn_points_close);
        frameLayout = (FrameLayout) findViewById(R.id.earn_points_framelayout);
        progressBar = (ProgressBar) findViewById(R.id.earn_points_progressbar);
        earnwebview_loader = (RelativeLayout) findViewById(R.id.earnwebview_loader);
        next_item = (TextView) findViewById(R.id.next_item1);
        // WebView reports progress from 0 to 100, so a max of 100 lets the value be shown
        // directly.
        progressBar.setMax(100);

        // The next button starts hidden. Its listener leads to the count-1 path, which posts
        // through setActionNext.
        next_item.setVisibility(View.GONE);
        // Not cancelable, so the user can't close it while the delayed re-check is pending. The
        // count and credit callbacks dismiss it.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app; the empty callback adds nothing beyond that.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
            }
        });
        // Count 1 picks setActionNext after the check. On this path a 404 moves on to another
        // campaign instead of finishing.
        next_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                earnwebview_loader.setVisibility(View.VISIBLE);
                // "tw" pages carry the count inside escaped JSON, so they need the separate
                // reader; every other service holds a bare number.
                if (service.equalsIgnoreCase("tw")) {
                    callTwAfterCount(1);
                } else {
                    callAfterCount(1);
                }
            }
        });
        // JavaScript is on and caching is off, so each load comes from the network and shows the
        // page as it is now.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        // Shows the progress frame, tracks load progress and keeps the title at "Loading..." until
        // the page completes.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                frameLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                setTitle("Loading...");
                // At 100 the bar is hidden and the title switches to the loaded page's own title.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    setTitle(view.getTitle());
                }
                super.onProgressChanged(view, progress);
            }
        });

        // Closing doesn't leave at once: it shows the blocking dialog and re-reads the count after
        // a delay, so the page has time to reflect the user's action.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.show();
                // Re-check the count after a service-dependent delay
                int waiting_time = 7000;
                // Example: service "yt" with type "0" waits 17000 ms and any "fb" waits 4000 ms.
                // "yt" with type "1" fails the first test, since type is compared exactly, and is
                // not "fb", so it keeps 7000 ms like "tw".
                if (service.equalsIgnoreCase("yt") && type.equals("0")) {
                    waiting_time = 17000;
                } else if (service.equalsIgnoreCase("fb")) {
                    waiting_time = 4000;
                }
                // onClick runs on the main thread, so this Handler is bound to its looper and
                // run() can touch views when the delay ends.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (service.equalsIgnoreCase("tw")) {
                            callTwAfterCount(0);
                        } else {
                            callAfterCount(0);
                        }
                    }
                }, waiting_time);
            }
        });

        // The initial load. The progress reset after it starts the bar from zero, and the chrome
        // client then updates it as loading proceeds.
        webView.loadUrl(url);
        progressBar.setProgress(0);

    }

    /**
     * Asks Config.getCampaign for another "tw" campaign. On response_code "200" it stores the new
     * address and id and hands them to callTWCount to read the baseline. The posted fields are
     * fixed to service "tw" and type "1".
     */
    private void getTWCampaign(final String type) {
        // The old campaign's address and id are dropped before asking for a new one. preCount goes
        // back to "0" until callTWCount reads the new baseline.
        url = "";
        media_id = "";
        preCount = "0";

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getCampaign, new Response.Listener<String>() {
            public void onResponse(String response) {

                // The whole reply is mapped onto CampaignPostModel. Only response_code "200" in
                // any letter case counts as success; anything else hides the loader and shows the
                // model's error text.
                CampaignPostModel mCampaignPostModel = gson.fromJson(response, CampaignPostModel.class);
                if (mCampaignPostModel.getResponse_code().equalsIgnoreCase("200")) {
                    url = mCampaignPostModel.getSuccess().getMedia_url();
                    media_id = mCampaignPostModel.getSuccess().getMedia_id();
                    callTWCount(url, pattern);
                } else {
                    earnwebview_loader.setVisibility(View.GONE);
                    Toast.makeText(EarnPointsWebViewActivity.this, mCampaignPostModel.getError(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                earnwebview_loader.setVisibility(View.GONE);
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
            }
        }) {
            // Every server call in this activity carries Config.Key in a "Key" header.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }

            // Fields are collected with PostEncryption.AddToList and sent as the single form field
            // "data" built by PostEncryption.GetData(). Volley calls getParams when it builds the
            // body, so values are read at send time, not when the request is created.
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "tw");
                PostEncryption.AddToList("type", "1");
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Reads the current follower count of a newly fetched "tw" campaign as its baseline, then
     * relaunches this activity for that campaign. The argument url shadows the field, so the GET
     * and the empty check use the address as it was passed.
     */
    private void callTWCount(final String url, final String pattern) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                String matchpost = "";
                // Matches are counted from 0. At match number getTwMatchPre() the group numbered
                // getTwMatchPost() is taken, and &quot; entities become real quotes so the escaped
                // capture parses as JSON: {&quot;a&quot;:1} becomes {"a":1}.
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);

                int i = 0;
                while (m.find()) {
                    isTwExp = false;
                    if (i == mSessionManager.getTwMatchPre()) {
                        matchpost = m.group(mSessionManager.getTwMatchPost()).replaceAll("&quot;", "\"");
                        break;
                    }
                    i++;
                }

                if (isTwExp) {
                    earnwebview_loader.setVisibility(View.GONE);
                    Toast.makeText(EarnPointsWebViewActivity.this, "Something error occured,try again", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    try {

                        // The count sits one level down: the object under key getFollowers_base()
                        // holds it under getFollowers_count(), read as a string and passed on
                        // unchanged as the next preCount. With no match, matchpost stays empty and
                        // new JSONObject("") throws, so the catch just hides the loader.
                        JSONObject jsonObject = new JSONObject(matchpost);
                        JSONObject jsonObject2 = jsonObject.getJSONObject(mSessionManager.getFollowers_base());
                        preCount = jsonObject2.getString(mSessionManager.getFollowers_count());

                        // Relaunches only when both the address and the id came back non-empty.
                        // This instance finishes first with no exit animation, and the new one
                        // gets the "tw" index pair from SessionManager as its preIndex and
                        // postIndex.
                        if(!url.isEmpty() && !media_id.isEmpty()) {
                            earnwebview_loader.setVisibility(View.GONE);
                            finish();
                            overridePendingTransition(0, 0);
                            Intent intent = new Intent(EarnPointsWebViewActivity.this, EarnPointsWebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("preCount", preCount);
                            bundle.putString("service", "tw");
                            bundle.putString("type", type);
                            bundle.putString("pattern", pattern);
                            bundle.putString("media_id", media_id);
                            bundle.putInt("preIndex", mSessionManager.getTwMatchPre());
                            bundle.putInt("postIndex", mSessionManager.getTwMatchPost());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, SECOND_ACTIVITY_REQUEST_CODE);
                            overridePendingTransition(R.anim.stay, R.anim.right);
                        }else{
                            earnwebview_loader.setVisibility(View.GONE);
                            Toast.makeText(EarnPointsWebViewActivity.this, "Please try after a few seconds", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        earnwebview_loader.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Every failure goes to Config.errorHandling. A 404 means the campaign page is gone,
            // so it is removed on the server and another "tw" campaign is requested.
            // setActionRemove gets media_id now, before getTWCampaign clears the field.
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
                NetworkResponse networkResponse=error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 404) {
                    setActionRemove(media_id);
                    getTWCampaign("1");
                }
                earnwebview_loader.setVisibility(View.GONE);
            }
        }) {
            // Asks for gzip and sends a desktop browser User-Agent. pattern is matched against
            // whatever markup comes back for these headers, so changing them can change what the
            // regex finds.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accept-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }
    /**
     * Re-fetches url and reads the after-count for services other than "tw", then sets
     * action_credit and posts it. Count 0 posts through setAction (close and back); any other
     * value posts through setActionNext (next).
     */
    private void callAfterCount(final int count) {

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                String matchpost = "0";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);
                // Walks the matches from 0 and stops at match preIndex, taking group postIndex
                // with commas removed, so "12,345" becomes 12345. Text that still isn't an integer
                // makes parseInt throw NumberFormatException out of this listener.
                int i = 0;
                while (m.find()) {
                    isExpChanged=false;
                    if (i == preIndex) {
                        matchpost = m.group(postIndex).replace(",", "");
                        postPageLikeCount = Integer.parseInt(matchpost);
                        break;
                    }
                    i++;
                }

                // No match at all: the campaign is reported through callExpChange with not_exp 1,
                // the dialog closes and the activity finishes without posting any credit.
                if (isExpChanged) {
                    callExpChange(type, media_id, 1);
                    pd.dismiss();
                    Toast.makeText(EarnPointsWebViewActivity.this, "Something error occured,try again", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Credit needs a positive after-count strictly above the baseline. With
                    // preCount "120", an after-count of 121 gives "1", while 120, or a count left
                    // at 0 because no match reached preIndex, gives "0".
                    if (postPageLikeCount > 0 && postPageLikeCount > Integer.parseInt(preCount)) {
                        action_credit = "1";
                    } else {
                        action_credit = "0";
                    }

                    // The caller's count picks the post: 0 closes with a "points" result, anything
                    // else with an "actionNext" result.
                    if (count == 0) {
                        setAction();
                    } else {
                        setActionNext();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
                NetworkResponse networkResponse=error.networkResponse;
                // On 404 the campaign is removed. From close or back (count 0) the activity simply
                // finishes; from next, another campaign of the same type is requested. Every error
                // path hides the loader and the dialog.
                if (networkResponse != null &&networkResponse.statusCode == 404) {
                    setActionRemove(media_id);
                    if (count == 0) {
                        finish();
                    } else {
                        getOtherCampaign(type);
                    }

                }
                earnwebview_loader.setVisibility(View.GONE);
                pd.dismiss();
            }
        }) {
            // Headers for the page fetch. The regex runs on the markup returned for this
            // User-Agent, the same one the baseline readers send.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Same role as callAfterCount for "tw". It reads match getTwMatchPre(), group getTwMatchPost()
     * from SessionManager rather than preIndex/postIndex, unescapes &quot;, and reads the count
     * through the same two keys as callTWCount.
     */
    private void callTwAfterCount(final int counter) {
        // Reset before each fetch so a match seen by an earlier check can't hide a page that has
        // no match now.
        isExpChanged=true;
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                String matchpost = "";

                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);
                int i = 0;
                while (m.find()) {
                    isExpChanged=false;
                    if (i == mSessionManager.getTwMatchPre()) {
                        matchpost = m.group(mSessionManager.getTwMatchPost()).replaceAll("&quot;", "\"");
                        break;
                    }
                    i++;
                }

                if (isExpChanged) {
                    callExpChange(type, media_id, 1);
                    pd.dismiss();
                    Toast.makeText(EarnPointsWebViewActivity.this, "Something error occured,try again", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(matchpost);
                        JSONObject jsonObject2 = jsonObject.getJSONObject(mSessionManager.getFollowers_base());
                        // The follower count arrives as a JSON string and is parsed to int. It
                        // needs the same strict rise over preCount as in callAfterCount to give
                        // action_credit "1".
                        postPageLikeCount = Integer.parseInt(jsonObject2.getString(mSessionManager.getFollowers_count()));
                        if (postPageLikeCount > 0 && postPageLikeCount > Integer.parseInt(preCount)) {
                            action_credit = "1";
                        } else {
                            action_credit = "0";
                        }

                        if (counter == 0) {
                            setAction();
                        } else {
                            setActionNext();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        earnwebview_loader.setVisibility(View.GONE);
                        pd.dismiss();
                        Toast.makeText(EarnPointsWebViewActivity.this, "Something error occured,try again", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
                NetworkResponse networkResponse=error.networkResponse;
                // A 404 removes the campaign. Count 0 then finishes; otherwise a fresh "tw"
                // campaign is requested with type "1".
                if (networkResponse != null &&networkResponse.statusCode == 404) {
                    setActionRemove(media_id);
                    if (counter == 0) {
                        finish();
                    } else {
                        getTWCampaign("1");
                    }

                }
                earnwebview_loader.setVisibility(View.GONE);
                pd.dismiss();
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Posts the credit decision for the current campaign and closes with a "points" result. The
     * reply's success object carries updated totals: vip_credits is always stored, and yt_credits
     * is stored for "yt" whether or not credit was earned. tw_credits and fb_credits are stored
     * only when action_credit is "1".
     */
    private void setAction() {

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.setAction, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    mSessionManager.setVip_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("vip_credits")));
                    if (service.equalsIgnoreCase("yt")) {
                        mSessionManager.setYt_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("yt_credits")));
                        // The amount shown comes from the per-action values kept in
                        // SessionManager, not from the reply. Type "0" shows the Ytlk value; any
                        // other type shows the Ytfl value.
                        if (action_credit.equals("1")) {
                            if (type.equalsIgnoreCase("0")) {
                                Toast.makeText(EarnPointsWebViewActivity.this, mSessionManager.getActivityCreditsYtlk() + " points added", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(EarnPointsWebViewActivity.this, mSessionManager.getActivityCreditsYtfl() + " points added", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(EarnPointsWebViewActivity.this, "Points are not added in your account", Toast.LENGTH_LONG).show();
                        }

                    } else if (service.equalsIgnoreCase("tw")) {
                        if (action_credit.equals("1")) {
                            Toast.makeText(EarnPointsWebViewActivity.this, mSessionManager.getActivityCreditsTwfl() + " points added", Toast.LENGTH_LONG).show();
                            mSessionManager.setTw_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("tw_credits")));
                        } else {
                            Toast.makeText(EarnPointsWebViewActivity.this, "Points are not added in your account", Toast.LENGTH_LONG).show();
                        }

                    } else if (service.equalsIgnoreCase("fb")) {


                        if (action_credit.equals("1")) {
                            mSessionManager.setFb_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("fb_credits")));
                            if (type.equalsIgnoreCase("0")) {
                                Toast.makeText(EarnPointsWebViewActivity.this, mSessionManager.getActivityCreditsFblk() + " points added", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(EarnPointsWebViewActivity.this, mSessionManager.getActivityCreditsFbfl() + " points added", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(EarnPointsWebViewActivity.this, "Points are not added in your account", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The caller reads actionReturned "points" together with the service and the
                // "1"/"0" status to know what was checked and whether it earned credit.
                Intent intent = new Intent();
                intent.putExtra("actionReturned", "points");
                intent.putExtra("actionService", service);
                intent.putExtra("actionStatus", action_credit);
                setResult(RESULT_OK, intent);
                earnwebview_loader.setVisibility(View.GONE);
                pd.dismiss();
                // The transition is set before finish so the closing animation slides this screen
                // out.
                overridePendingTransition(R.anim.left, R.anim.stay);
                finish();
            }
        }, new Response.ErrorListener() {
            // On a failed post the activity finishes without calling setResult, so the caller
            // receives the default canceled result.
            public void onErrorResponse(VolleyError error) {
                earnwebview_loader.setVisibility(View.GONE);
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
                finish();
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }

            // action_credit and media_id are read when Volley builds the body, after the count
            // callback has set them.
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("action_credit", action_credit);
                PostEncryption.AddToList("service", service);
                PostEncryption.AddToList("type", type);
                PostEncryption.AddToList("media_id", media_id);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Posts the same fields as setAction but ends with an "actionNext" result and no actionStatus.
     * Its toasts are chosen by service and type alone; action_credit is sent to the server but not
     * checked here, and "tw" shows a fixed "10 points added".
     */
    private void setActionNext() {

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.setAction, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    mSessionManager.setVip_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("vip_credits")));
                    if (service.equalsIgnoreCase("yt")) {
                        mSessionManager.setYt_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("yt_credits")));
                        if (type.equalsIgnoreCase("0")) {
                            Toast.makeText(EarnPointsWebViewActivity.this, mSessionManager.getActivityCreditsYtlk() + " points added", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(EarnPointsWebViewActivity.this, mSessionManager.getActivityCreditsYtfl() + " points added", Toast.LENGTH_LONG).show();
                        }
                    } else if (service.equalsIgnoreCase("tw")) {
                        Toast.makeText(getApplicationContext(), "10 points added", Toast.LENGTH_LONG).show();
                        mSessionManager.setTw_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("tw_credits")));

                    } else if (service.equalsIgnoreCase("fb")) {
                        mSessionManager.setFb_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("fb_credits")));
                        if (type.equalsIgnoreCase("0")) {
                            Toast.makeText(EarnPointsWebViewActivity.this, mSessionManager.getActivityCreditsFblk() + " points added", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(EarnPointsWebViewActivity.this, mSessionManager.getActivityCreditsFbfl() + " points added", Toast.LENGTH_LONG).show();
                        }
                    }
                    // The result and finish sit inside the try, so a reply that fails to parse
                    // leaves the activity open with the loader still showing.
                    Intent intent = new Intent();
                    intent.putExtra("actionReturned", "actionNext");
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.left, R.anim.stay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On error the loader is hidden and the activity stays open, so the user can press
            // next again.
            public void onErrorResponse(VolleyError error) {
                earnwebview_loader.setVisibility(View.GONE);
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("action_credit", action_credit);
                PostEncryption.AddToList("service", service);
                PostEncryption.AddToList("type", type);
                PostEncryption.AddToList("media_id", media_id);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Tells Config.setAction to drop this campaign for the user (action_remove "1"); the reply is
     * ignored. The id is a final parameter captured by getParams, so callers can clear the
     * media_id field right after, as the 404 handlers do, and the removal still names the old
     * campaign. service and type are still read from the fields.
     */
    private void setActionRemove(final String media_id) {
        // Closes the blocking dialog first, since every caller is on a failure path that won't
        // reach a credit post.
        pd.dismiss();
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.setAction, new Response.Listener<String>() {
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("action_remove", "1");
                PostEncryption.AddToList("service", service);
                PostEncryption.AddToList("type", type);
                PostEncryption.AddToList("media_id", media_id);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Requests the next campaign for the current service and the given type, clearing url,
     * media_id and the baseline first. It then routes to one of four baseline readers: "fb" with
     * type 0 goes to callFBCountLK, "fb" otherwise to callFBCountFL, and every other service to
     * the yt readers by the same type split.
     */
    private void getOtherCampaign(final String type) {
        url = "";
        media_id = "";
        prePageLikeCount = 0;
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getCampaign, new Response.Listener<String>() {
            public void onResponse(String response) {

                CampaignPostModel mCampaignPostModel = gson.fromJson(response, CampaignPostModel.class);
                if (mCampaignPostModel.getResponse_code().equalsIgnoreCase("200")) {
                    url = mCampaignPostModel.getSuccess().getMedia_url();
                    media_id = mCampaignPostModel.getSuccess().getMedia_id();

                    if (service.equalsIgnoreCase("fb")) {
                        if (Integer.parseInt(type) == 0) {
                            callFBCountLK(url, pattern);
                        } else {
                            callFBCountFL(url, pattern);
                        }
                    } else {
                        if (Integer.parseInt(type) == 0) {
                            callYTCountLK(url, pattern);
                        } else {
                            callYTCountFL(url, pattern);
                        }
                    }
                } else {
                    // Without a "200" code only the error text is shown; the loader is left as it
                    // is.
                    Toast.makeText(EarnPointsWebViewActivity.this, mCampaignPostModel.getError(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                earnwebview_loader.setVisibility(View.GONE);
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", service);
                PostEncryption.AddToList("type", type);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Reads the current count of a newly fetched campaign as the baseline and relaunches this
     * activity with it as preCount. It uses the SessionManager pair
     * getYtMatchLkPre/getYtMatchLkPost and passes the same pair on as preIndex/postIndex, so the
     * next instance's after-count reads the same spot of the same page.
     */
    private void callYTCountLK(final String url, final String pattern) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                String matchpost = "0";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);
                int i = 0;
                while (m.find()) {
                    isYtLkExp = false;
                    if (i == mSessionManager.getYtMatchLkPre()) {
                        matchpost = m.group(mSessionManager.getYtMatchLkPost()).replace(",", "");
                        // A comma-free count such as "1,024" becomes 1024 and is kept for the next
                        // instance's preCount.
                        prePageLikeCount = Integer.parseInt(matchpost);
                        break;
                    }
                    i++;
                }

                // isYtLkExp starts false and matches only set it false, so a page with no match
                // still goes on to the relaunch, with prePageLikeCount at the 0 set by
                // getOtherCampaign.
                if (isYtLkExp) {
                    callExpChange(type, media_id, 1);
                    pd.dismiss();
                    Toast.makeText(EarnPointsWebViewActivity.this, "Something error occured,try again", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The relaunch needs a non-empty address and id. This instance finishes with
                    // no exit animation before the next one starts.
                    if(!url.isEmpty() && !media_id.isEmpty()) {
                        earnwebview_loader.setVisibility(View.GONE);
                        finish();
                        overridePendingTransition(0, 0);
                        Intent intent = new Intent(EarnPointsWebViewActivity.this, EarnPointsWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("preCount", String.valueOf(prePageLikeCount));
                        bundle.putString("service", "yt");
                        bundle.putString("type", type);
                        bundle.putString("pattern", pattern);
                        bundle.putString("media_id", media_id);
                        bundle.putInt("preIndex", mSessionManager.getYtMatchLkPre());
                        bundle.putInt("postIndex", mSessionManager.getYtMatchLkPost());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SECOND_ACTIVITY_REQUEST_CODE);
                        overridePendingTransition(R.anim.stay, R.anim.right);
                    }else{
                        earnwebview_loader.setVisibility(View.GONE);
                        Toast.makeText(EarnPointsWebViewActivity.this,"Please try after a few seconds",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
                NetworkResponse networkResponse=error.networkResponse;
                // A 404 removes this campaign and fetches another, so repeated 404s walk through
                // campaigns one request at a time, each removing the one before.
                if (networkResponse != null &&networkResponse.statusCode == 404) {
                    setActionRemove(media_id);
                    getOtherCampaign(type);
                }
                earnwebview_loader.setVisibility(View.GONE);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * The yt reader for non-zero types, using the getYtMatchSubPre/getYtMatchSubPost pair and
     * handing it to the next instance. isYtFlExp starts true, so a page with no match here reports
     * the campaign and closes instead of relaunching.
     */
    private void callYTCountFL(final String url, final String pattern) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                String matchpost = "0";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);
                int i = 0;
                while (m.find()) {
                    isYtFlExp = false;
                    if (i == mSessionManager.getYtMatchSubPre()) {
                        matchpost = m.group(mSessionManager.getYtMatchSubPost()).replace(",", "");
                        prePageLikeCount = Integer.parseInt(matchpost);
                        break;
                    }
                    i++;
                }

                // No match: dismiss the dialog, report the campaign with not_exp 1, toast and
                // finish without a relaunch.
                if (isYtFlExp) {
                    pd.dismiss();
                    callExpChange(type, media_id, 1);
                    Toast.makeText(EarnPointsWebViewActivity.this, "Something error occured,try again", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Same relaunch as callYTCountLK, except that the loader is not hidden before
                    // this instance finishes.
                    if (!url.isEmpty() && !media_id.isEmpty()) {
                        finish();
                        overridePendingTransition(0, 0);
                        Intent intent = new Intent(EarnPointsWebViewActivity.this, EarnPointsWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("preCount", String.valueOf(prePageLikeCount));
                        bundle.putString("service", "yt");
                        bundle.putString("type", type);
                        bundle.putString("pattern", pattern);
                        bundle.putString("media_id", media_id);
                        bundle.putInt("preIndex", mSessionManager.getYtMatchSubPre());
                        bundle.putInt("postIndex", mSessionManager.getYtMatchSubPost());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SECOND_ACTIVITY_REQUEST_CODE);
                        overridePendingTransition(R.anim.stay, R.anim.right);
                    }else{
                        Toast.makeText(EarnPointsWebViewActivity.this,"Please try after a few seconds",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
                NetworkResponse networkResponse=error.networkResponse;
                if (networkResponse != null &&networkResponse.statusCode == 404) {
                    setActionRemove(media_id);
                    getOtherCampaign(type);
                }
                earnwebview_loader.setVisibility(View.GONE);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * The "fb" reader for type 0, using the getFbMatchLkPre/getFbMatchLkPost pair. Unlike the yt
     * readers, it starts the next instance before finishing this one.
     */
    private void callFBCountLK(final String url, final String pattern) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                String matchpost = "";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);
                int i = 0;
                while (m.find()) {
                    fbLkExp = false;
                    // The count is group getFbMatchLkPost() of match getFbMatchLkPre(), counted
                    // from 0, with commas stripped before parsing.
                    if (i == mSessionManager.getFbMatchLkPre()) {
                        matchpost = m.group(mSessionManager.getFbMatchLkPost()).replace(",", "");
                        prePageLikeCount = Integer.parseInt(matchpost);
                        break;
                    }
                    i++;
                }

                if (fbLkExp) {
                    pd.dismiss();
                    callExpChange(type, media_id, 1);
                    Toast.makeText(EarnPointsWebViewActivity.this, "Something error occured,try again", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The relaunch needs a non-empty address and id. On the else branch only a
                    // toast appears and this instance stays open.
                    if (!url.isEmpty() && !media_id.isEmpty()) {
                        Intent intent = new Intent(EarnPointsWebViewActivity.this, EarnPointsWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("preCount", String.valueOf(prePageLikeCount));
                        bundle.putString("service", "fb");
                        bundle.putString("type", type);
                        bundle.putString("pattern", pattern);
                        bundle.putString("media_id", media_id);
                        bundle.putInt("preIndex", mSessionManager.getFbMatchLkPre());
                        bundle.putInt("postIndex", mSessionManager.getFbMatchLkPost());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SECOND_ACTIVITY_REQUEST_CODE);
                        overridePendingTransition(R.anim.stay, R.anim.right);
                        finish();
                    }else{
                        Toast.makeText(EarnPointsWebViewActivity.this,"Please try after a few seconds",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
                NetworkResponse networkResponse=error.networkResponse;
                // A 404 removes the campaign and requests another of the same service and type
                // through getOtherCampaign.
                if (networkResponse != null &&networkResponse.statusCode == 404) {
                    setActionRemove(media_id);
                    getOtherCampaign(type);
                }
                earnwebview_loader.setVisibility(View.GONE);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * The "fb" reader for non-zero types, using the getFbMatchFlPre/getFbMatchFlPost pair.
     * Otherwise it follows callFBCountLK step for step.
     */
    private void callFBCountFL(final String url, final String pattern) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                String matchpost = "";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);
                int i = 0;
                while (m.find()) {
                    fbFlExp = false;
                    // Match getFbMatchFlPre(), group getFbMatchFlPost(); the parsed value becomes
                    // the next instance's preCount.
                    if (i == mSessionManager.getFbMatchFlPre()) {
                        matchpost = m.group(mSessionManager.getFbMatchFlPost()).replace(",", "");
                        prePageLikeCount = Integer.parseInt(matchpost);
                        break;
                    }
                    i++;
                }

                if (fbFlExp) {
                    pd.dismiss();
                    callExpChange(type, media_id, 1);
                    Toast.makeText(EarnPointsWebViewActivity.this, "Something error occured,try again", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    if (!url.isEmpty() && !media_id.isEmpty()) {
                        Intent intent = new Intent(EarnPointsWebViewActivity.this, EarnPointsWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("preCount", String.valueOf(prePageLikeCount));
                        bundle.putString("service", "fb");
                        bundle.putString("type", type);
                        bundle.putString("pattern", pattern);
                        bundle.putString("media_id", media_id);
                        bundle.putInt("preIndex", mSessionManager.getFbMatchFlPre());
                        bundle.putInt("postIndex", mSessionManager.getFbMatchFlPost());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SECOND_ACTIVITY_REQUEST_CODE);
                        overridePendingTransition(R.anim.stay, R.anim.right);
                        finish();
                    }else{
                        Toast.makeText(EarnPointsWebViewActivity.this,"Please try after a few seconds",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
                NetworkResponse networkResponse=error.networkResponse;
                if (networkResponse != null &&networkResponse.statusCode == 404) {
                    setActionRemove(media_id);
                    getOtherCampaign(type);
                }
                earnwebview_loader.setVisibility(View.GONE);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Tells Config.expChange about a campaign whose page gave no match. Every caller passes
     * not_exp 1, sent as a decimal string; the reply is ignored and failures only go to
     * Config.errorHandling. type and media_id come from the arguments, service from the field.
     */
    private void callExpChange(final String type, final String media_id, final int not_exp) {
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.expChange, new Response.Listener<String>() {
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(EarnPointsWebViewActivity.this, error);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", service);
                PostEncryption.AddToList("type", type);
                PostEncryption.AddToList("media_id", media_id);
                PostEncryption.AddToList("not_exp", String.valueOf(not_exp));
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }


    /**
     * Back starts the same count-0 check as the close button, but with no delay and no dialog. The
     * default back handling then closes the activity at once, so the check and any setAction post
     * finish in the background.
     */
    @Override
    public void onBackPressed() {
        earnwebview_loader.setVisibility(View.VISIBLE);
        if (service.equalsIgnoreCase("tw")) {
            callTwAfterCount(0);
        } else {
            callAfterCount(0);
        }
        super.onBackPressed();
    }

    /**
     * Request code used whenever this activity relaunches itself for the next campaign.
     */
    private static final int SECOND_ACTIVITY_REQUEST_CODE = 1;
}
