/*
 * Lets the user pick a YouTube like or subscribe task and earn points for doing it. A click on the
 * earn button fetches a campaign from the server, or reuses the cached one. It then downloads the
 * campaign page with a desktop browser User-Agent and reads a starting count from it, using a
 * regex and match indexes kept in SessionManager. With a count in hand it opens
 * EarnPointsWebViewActivity, and that activity's result refreshes the credits, counts repeated
 * failures per task, and can chain straight into the next campaign. The fields type, pattern,
 * media_url, media_id and preCount are shared by every callback, so the selected task and the
 * cached campaign carry over between requests.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.dorbeza.socialfan.Activity.EarnPointsWebViewActivity;
import com.dorbeza.socialfan.MainActivity;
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

public class FragmentYtActivity extends Fragment {

    /**
     * These two buttons act as a two-way toggle: the disabled button marks the selected task, and
     * tapping the enabled one swaps them.
     */
    Button yt_like_btn;
    Button yt_sub_btn;

    /**
     * Sent as the string "0" or "1" in every server request, and chooses between callYTCountLK and
     * callYTCountFL.
     */
    private int type = 0; // like 0 & sub 1
    /**
     * Regex for the selected task, reloaded from SessionManager whenever the task changes; it is
     * passed unchanged to the count call and on to the web view.
     */
    private String pattern = "";
    /**
     * Count read from the campaign page before the user acts. getCampaignAndCount resets it to 0,
     * and it reaches the web view as a string under "preCount".
     */
    private int preCount = 0;
    private int PostLikeCount = 0;
    /**
     * Set before each read and cleared once the matching count call reads its count. While true,
     * that call reports the campaign through callExpChange instead of opening the web view.
     */
    private boolean isYtLkExp = true;
    /**
     * Plays the same role for callYTCountFL that isYtLkExp plays for callYTCountLK.
     */
    private boolean isYtFlExp = true;

    private Gson gson;

    private TextView yt_earn_textview;
    private LinearLayout vip_news_yt;
    private TextView vip_news_yt_text;

    private SessionManager mSessionManager;

    /**
     * Together with media_id, this caches the current campaign. Each count call clears both when
     * it ends, so an empty value makes the next earn click fetch a fresh campaign.
     */
    private String media_url = "";
    private String media_id = "";

    /**
     * Shown by the earn click and hidden or dismissed by the callbacks that end a request chain,
     * so the user cannot start a second chain while one is running.
     */
    private ProgressDialog dialog;

    /**
     * Every request queued here carries this tag, so onDetach can cancel them all in one call.
     */
    private String reqTAG = "FragmentYtActivity.java";

    /**
     * Must equal the code passed to startActivityForResult, or onActivityResult ignores the
     * result.
     */
    private static final int SECOND_ACTIVITY_REQUEST_CODE = 2;

    AlertDialog.Builder builder;

    /**
     * Consecutive failed results for the like and subscribe tasks. The alert appears when a count
     * goes above 2, which is the third failure in a row: 1, 2, 3. A success or the alert's OK
     * button resets it to 0.
     */
    private int ytlErrorCount = 0;
    private int ytfErrorCount = 0;

    private Button earn_yt_btn;
    private Button earn_fb_btn;
    TextView home_yt_point;
    Button page_like_color;
    Button post_like_color;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_yt_layout, container, false);

        yt_like_btn = (Button) rootView.findViewById(R.id.yt_like_btn);
        yt_sub_btn = (Button) rootView.findViewById(R.id.yt_sub_btn);
        yt_earn_textview = (TextView) rootView.findViewById(R.id.yt_earn_textview);
        vip_news_yt = (LinearLayout) rootView.findViewById(R.id.vip_news_yt);
        vip_news_yt_text = (TextView) rootView.findViewById(R.id.vip_news_yt_text);
        // Like (type 0) is the default task, so its button starts disabled, following the toggle
        // rule.
        yt_like_btn.setEnabled(false);

        mSessionManager = new SessionManager(getActivity());

        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();

        // Starts with the like regex to match the default type 0.
        pattern = mSessionManager.getYtlkPattern();

        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        home_yt_point = (TextView) rootView.findViewById(R.id.home_yt_point);

        earn_yt_btn = (Button) rootView.findViewById(R.id.earn_yt_btn);

        yt_earn_textview.setText("Earn " + mSessionManager.getActivityCreditsYtlk() + " points");

        home_yt_point.setText(mSessionManager.getYt_credits() + "");
        // Joins the VIP offers into one text, one per line. For offers "A" and "B", the first is
        // set directly while the view is empty, and the second is appended to give "A\nB".
        if (mSessionManager.getVip_offers().size() > 0) {
            vip_news_yt.setVisibility(View.VISIBLE);
            for (int i = 0; i < mSessionManager.getVip_offers().size(); i++) {
                if(vip_news_yt_text.getText().toString().isEmpty()) {
                    vip_news_yt_text.setText(mSessionManager.getVip_offers().get(i));
                } else {
                    vip_news_yt_text.setText(vip_news_yt_text.getText().toString() + "\n" + mSessionManager.getVip_offers().get(i));
                }
            }
        }

            // Selecting like highlights its button, re-enables the subscribe button, and loads the
            // like regex and credit text. The cached campaign is kept as it is.
            yt_like_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yt_like_btn.setBackgroundResource(R.drawable.round_layout_new);
                    yt_sub_btn.setBackgroundResource(R.drawable.round_disable_gray);
                    yt_like_btn.setEnabled(false);
                    yt_sub_btn.setEnabled(true);
                    type = 0;
                    pattern = mSessionManager.getYtlkPattern();
                    yt_earn_textview.setText("Earn " + mSessionManager.getActivityCreditsYtlk() + " points");
                }
            });

            // Mirror of the like handler: sets type 1 and loads the subscribe regex and credits
            // from the "Ytfl" getters.
            yt_sub_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yt_like_btn.setBackgroundResource(R.drawable.round_disable_gray);
                    yt_sub_btn.setBackgroundResource(R.drawable.round_layout_new);
                    yt_like_btn.setEnabled(true);
                    yt_sub_btn.setEnabled(false);
                    type = 1;
                    pattern = mSessionManager.getYtflPattern();
                    yt_earn_textview.setText("Earn " + mSessionManager.getActivityCreditsYtfl() + " points");
                }
            });

            earn_yt_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays up until a later callback hides it, which covers both the
                    // campaign fetch and the page download.
                    dialog.show();
                    // A fresh campaign is needed when either half of the cache is empty; otherwise
                    // the cached page is counted directly.
                    if(media_id.isEmpty() || media_url.isEmpty()) {
                        getCampaignAndCount(String.valueOf(type));
                    } else {
                        if (type == 0) {
                            callYTCountLK(media_url, pattern);
                        } else {
                            callYTCountFL(media_url, pattern);
                        }
                    }
                }
            });
        return rootView;
    }



    /**
     * Fetches a campaign and only caches it, without counting. The count callbacks use this when
     * they find the cache emptied, so the next earn click can reuse the new campaign.
     */
    private void getCampaign(final String type) {
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getCampaign, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CampaignPostModel mCampaignPostModel = gson.fromJson(response, CampaignPostModel.class);
                // The response code is compared as a string, ignoring case, so only the text "200"
                // counts as success.
                if (mCampaignPostModel.getResponse_code().equalsIgnoreCase("200")) {
                    media_url = mCampaignPostModel.getSuccess().getMedia_url();
                    media_id = mCampaignPostModel.getSuccess().getMedia_id();
                } else {
                    Toast.makeText(getActivity(), mCampaignPostModel.getError(), Toast.LENGTH_LONG).show();
                    dialog.hide();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(),error);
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
                // Volley calls getParams when it builds the POST body. The fields are added
                // through PostEncryption and sent as a single "data" parameter.
                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "yt");
                PostEncryption.AddToList("type", type);
                params.put("data", PostEncryption.GetData());
                return params;
            }

        };

        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq,
                reqTAG);
    }


    /**
     * Clears the cached campaign and preCount first, so a failed fetch cannot leave old values for
     * the web view. On success it goes straight on to the count call.
     */
    private void getCampaignAndCount(final String type) {
        media_url = "";
        media_id = "";
        preCount = 0;
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getCampaign, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CampaignPostModel mCampaignPostModel = gson.fromJson(response, CampaignPostModel.class);
                if (mCampaignPostModel.getResponse_code().equalsIgnoreCase("200")) {
                    media_url = mCampaignPostModel.getSuccess().getMedia_url();
                    media_id = mCampaignPostModel.getSuccess().getMedia_id();
                    // The type string is parsed back to an int: "0" runs the like count, and any
                    // other number runs the subscribe count.
                    if (Integer.parseInt(type) == 0) {
                        callYTCountLK(media_url, pattern);
                    } else {
                        callYTCountFL(media_url, pattern);
                    }
                } else {
                    Toast.makeText(getActivity(), mCampaignPostModel.getError(), Toast.LENGTH_LONG).show();
                    dialog.hide();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(),error);
                dialog.hide();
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
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "yt");
                PostEncryption.AddToList("type", type);
                params.put("data", PostEncryption.GetData());
                return params;
            }

        };

        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq,
                reqTAG);
    }

    /**
     * Downloads the campaign page with a GET request and reads the starting like count from it.
     * The regex is compiled again on each response, because the pattern argument may differ from
     * call to call.
     */
    private void callYTCountLK(final String page_url, final String pattern) {
        StringRequest strReq = new StringRequest(Request.Method.GET, page_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);
                int i = 0;
                // If the pattern matches fewer than Pre+1 times, no count is read and the
                // campaign is reported like a page with no match.
                isYtLkExp = true;
                // Match indexes are zero-based. With Pre = 2 and Post = 1, the first two matches
                // are skipped, and group 1 of the third match, say "12,345", becomes 12345 once
                // commas are removed. Text other than digits and commas in that group makes
                // parseInt throw.
                while (m.find()) {
                    if (i == mSessionManager.getYtMatchLkPre()) {
                        isYtLkExp = false;
                        preCount = Integer.parseInt(m.group(mSessionManager.getYtMatchLkPost()).replace(",", ""));
                        break;
                    }
                    i++;
                }

                if (isYtLkExp) {
                    // Reports the campaign through the expiry call with not_exp 0, then drops the
                    // cache so the next attempt fetches another campaign.
                    callExpChange(String.valueOf(type), media_id, 0);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Something error occurred, close the app and open again", Toast.LENGTH_LONG).show();
                    media_url = "";
                    media_id = "";
                } else {
                    // The count was read, but the cache may have been emptied before this answer
                    // arrived. In that case no web view opens and a campaign is fetched again
                    // instead.
                    if (!media_url.isEmpty() && !media_id.isEmpty()) {
                        Intent intent = new Intent(getActivity(), EarnPointsWebViewActivity.class);
                        // The bundle carries the page, the starting count, and the regex with the
                        // exact Pre and Post indexes that produced it, all for the opened
                        // activity.
                        Bundle bundle = new Bundle();

                        bundle.putString("url", media_url);
                        bundle.putString("preCount", String.valueOf(preCount));
                        bundle.putString("service", "yt");
                        bundle.putString("type", String.valueOf(type));
                        bundle.putString("pattern", pattern);
                        bundle.putString("media_id", media_id);
                        bundle.putInt("preIndex", mSessionManager.getYtMatchLkPre());
                        bundle.putInt("postIndex", mSessionManager.getYtMatchLkPost());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SECOND_ACTIVITY_REQUEST_CODE);
                        dialog.hide();
                        // Cleared after launch so the follow-up earn click, for example one
                        // triggered by "actionNext", fetches a new campaign rather than the same
                        // one.
                        media_url = "";
                        media_id = "";
                    } else {
                        Toast.makeText(getActivity(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                        dialog.hide();
                        getCampaign(String.valueOf(type));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(),error);
                // A 404 means the page is gone, so the campaign is removed on the server, and that
                // removal then fetches the next campaign. media_id is passed before the cache is
                // cleared below; reversing the order would send an empty id.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 404) {
                    setActionRemove(media_id);
                }

                media_url = "";
                media_id = "";
                dialog.hide();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The request is sent with a desktop browser User-Agent string, so the page is
                // requested as a desktop browser would request it.
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }

        };

        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq,
                reqTAG);
    }

    /**
     * Same flow as callYTCountLK, but uses the subscribe match indexes and the isYtFlExp flag, and
     * sends those indexes to the web view.
     */
    private void callYTCountFL(final String page_url, final String pattern) {
        StringRequest strReq = new StringRequest(Request.Method.GET, page_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);
                int i = 0;
                isYtFlExp = true;
                while (m.find()) {
                    if (i == mSessionManager.getYtMatchSubPre()) {
                        isYtFlExp = false;
                        preCount = Integer.parseInt(m.group(mSessionManager.getYtMatchSubPost()).replace(",", ""));
                        break;
                    }
                    i++;
                }


                if (isYtFlExp) {
                    callExpChange(String.valueOf(type), media_id, 0);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Something error occurred, close the app and open again", Toast.LENGTH_LONG).show();
                    media_url = "";
                    media_id = "";
                } else {
                    if (!media_url.isEmpty() && !media_id.isEmpty()) {
                        Intent intent = new Intent(getActivity(), EarnPointsWebViewActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putString("url", media_url);
                        bundle.putString("preCount", String.valueOf(preCount));
                        bundle.putString("service", "yt");
                        bundle.putString("type", String.valueOf(type));
                        bundle.putString("pattern", pattern);
                        bundle.putString("media_id", media_id);
                        // The subscribe indexes go to the web view here, so it reads the same
                        // match that produced preCount.
                        bundle.putInt("preIndex", mSessionManager.getYtMatchSubPre());
                        bundle.putInt("postIndex", mSessionManager.getYtMatchSubPost());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SECOND_ACTIVITY_REQUEST_CODE);
                        dialog.hide();
                        media_url = "";
                        media_id = "";
                    } else {
                        Toast.makeText(getActivity(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                        dialog.hide();
                        getCampaign(String.valueOf(type));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(),error);
                NetworkResponse response = error.networkResponse;
                // The same 404 handling as the like count: removal is sent with the id that is
                // still cached, before the clear below.
                if (response != null && response.statusCode == 404) {
                    setActionRemove(media_id);
                }

                media_url = "";
                media_id = "";
                dialog.hide();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }

        };

        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq,
                reqTAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying SECOND_ACTIVITY_REQUEST_CODE and RESULT_OK are handled; anything
        // else leaves the counters and the display untouched.
        super.onActivityResult(requestCode, resultCode, data);
// Check which request we're responding to
        if (requestCode == SECOND_ACTIVITY_REQUEST_CODE) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                String returnString = data.getStringExtra("actionReturned");
                String returnStringActionCredit = data.getStringExtra("actionStatus");
                String returnStringActionService = data.getStringExtra("actionService");
                // The action counts as a success only when the status is exactly "1" and the
                // service is "yt"; any other value counts as a failure for the current type.
                if (returnStringActionCredit.equals("1") && returnStringActionService.equals("yt")) {
                    if(type == 0) {
                        ytlErrorCount = 0;
                    } else {
                        ytfErrorCount = 0;
                    }
                } else {
                    String message = "We are unable to fetch your activity. Please try other activity or try after sometime";
                    if(type == 0) {
                        ytlErrorCount++;
                    } else {
                        ytfErrorCount++;
                    }

                    // The like counter is checked first, so when both counters are above 2, only
                    // the like alert shows and its OK button resets only ytlErrorCount.
                    if(ytlErrorCount > 2) {
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Alert");
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ytlErrorCount = 0;
                            }
                        });

                        builder.show();
                    } else if(ytfErrorCount > 2) {
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Alert");
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ytfErrorCount = 0;
                            }
                        });

                        builder.show();
                    }
                }
                // Credits and the VIP header are refreshed whatever the outcome, since the web
                // view activity may have changed them in SessionManager.
                home_yt_point.setText(mSessionManager.getYt_credits() + "");
                // header_vip_points is a static view on MainActivity, so this writes to the host
                // screen's header directly.
                MainActivity.header_vip_points.setText("VIP " +mSessionManager.getVip_credits());
                // "actionNext" reruns the earn click handler. The cache was cleared when the web
                // view was launched, so this fetches and counts the next campaign in one step.
                if (returnString.equalsIgnoreCase("actionNext")) {
                    earn_yt_btn.performClick();
                }
            }
        }
    }

    /**
     * Reports a campaign whose page gave no readable count, sending the type, media id and the
     * not_exp flag. The response body is ignored, and failures go only to errorHandling.
     */
    private void callExpChange(final String type,
                               final String media_id, final int not_exp) {
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.expChange, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(),error);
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
                // Every value is sent in string form; not_exp is converted with String.valueOf, so
                // 0 is sent as "0".
                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "yt");
                PostEncryption.AddToList("type", type);
                PostEncryption.AddToList("media_id", media_id);
                PostEncryption.AddToList("not_exp", String.valueOf(not_exp));
                params.put("data", PostEncryption.GetData());
                return params;
            }

        };

        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq,
                reqTAG);
    }

    /**
     * Asks the server to remove the campaign with the given media id for this user. Any successful
     * response then starts getCampaignAndCount, so a removal leads straight to the next campaign.
     */
    private void setActionRemove(final String media_id) {
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.setAction, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Uses the type field as it stands when the answer arrives, so a task switched in
                // the meantime fetches a campaign for the new task.
                getCampaignAndCount(String.valueOf(type));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(),error);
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
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("action_remove", "1");
                PostEncryption.AddToList("service", "yt");
                // Reads the type field when the body is built rather than taking a parameter,
                // unlike callExpChange, which receives its type as an argument.
                PostEncryption.AddToList("type", String.valueOf(type));
                PostEncryption.AddToList("media_id", media_id);
                params.put("data", PostEncryption.GetData());
                return params;
            }

        };

        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq,
                reqTAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // An answer that arrives after this would find no activity to start or show anything in.
        SocialAppController.getInstance().cancelPendingRequests(reqTAG);
    }
}
