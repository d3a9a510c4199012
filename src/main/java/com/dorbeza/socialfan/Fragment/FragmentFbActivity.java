/*
 * Shows the user's fb credits and lets them earn more through server-assigned campaigns of two
 * kinds, picked with the two tab buttons. A campaign (media_url and media_id) comes from
 * Config.getCampaign, either ahead of time through getCampaign or on demand through
 * getCampaignAndCount. When the earn button is tapped, the campaign page is downloaded with Volley
 * and a regex from SessionManager pulls a starting count out of it, which is passed with the regex
 * to EarnPointsWebViewActivity. All callbacks share the fields type, pattern, media_url and
 * media_id, and the last two are emptied after a count is handed off or fails, so the next attempt
 * fetches a fresh campaign. A page that gives no count is reported through callExpChange, and a
 * 404 page through setActionRemove before another campaign is tried.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

public class FragmentFbActivity extends Fragment {
    /**
     * The selected tab's button is disabled and the other one enabled, so only the tab not already
     * shown reacts to a tap.
     */
    Button page_like, page_like_color, post_like, post_like_color;
    TextView home_fb_point;
    private SessionManager mSessionManager;
    /**
     * Selected campaign kind, sent to the server as a string: 0 for the post_like tab, 1 for the
     * page_like tab, which is selected at start.
     */
    private int type = 1;
    /**
     * prePageLikeCount holds the count scraped by the last successful page download and is reset
     * to 0 by getCampaignAndCount.
     */
    private int prePageLikeCount = 0, PostLikeCount = 0;
    private Button earn_fb_btn;
    private TextView fb_earn_textview, vip_news_fb_text;
    private String reqTAG = "FragmentFbActivity.java";
    private ProgressDialog dialog;
    /**
     * Set in the count callbacks; true means the downloaded page gave no usable count, for the
     * post and page kinds respectively.
     */
    private boolean fbLkExp = true;
    private boolean fbFlExp = true;
    /**
     * Regex used to scrape counts; it is switched together with type, from getFblkPattern for 0
     * and getFbflPattern for 1.
     */
    private String pattern;
    private Gson gson;
    private LinearLayout vip_news_fb;
    /**
     * Current campaign; when either is empty, the earn button fetches a campaign before counting.
     */
    private String media_url = "";
    private String media_id = "";
    /**
     * onActivityResult only acts on results that carry this request code.
     */
    private static final int SECOND_ACTIVITY_REQUEST_CODE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_fb_layout, container, false);
        post_like = (Button) view.findViewById(R.id.post_like);
        page_like = (Button) view.findViewById(R.id.page_like);
        home_fb_point = (TextView) view.findViewById(R.id.home_fb_point);
        earn_fb_btn = (Button) view.findViewById(R.id.earn_fb_btn);
        fb_earn_textview = (TextView) view.findViewById(R.id.fb_earn_textview);
        vip_news_fb_text=(TextView) view.findViewById((R.id.vip_news_fb_text));
        vip_news_fb=(LinearLayout) view.findViewById(R.id.vip_news_fb);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();

        mSessionManager = new SessionManager(getActivity());

        // String concatenation turns the stored credit value into the label text.
        home_fb_point.setText(mSessionManager.getFb_credits() + "");

        // Disabled because type starts at 1, the page_like tab, so only the post_like tab can be
        // tapped first.
        page_like.setEnabled(false);

        // Prefetches a campaign of the starting kind, so the first earn tap can count at once
        // without waiting for the server.
        getCampaign(String.valueOf(type));
        pattern = mSessionManager.getFbflPattern();

        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        fb_earn_textview.setText("Earn " + mSessionManager.getActivityCreditsFbfl() + " points");
        // Joins every VIP offer into the one text view, one per line; for example offers "A" and
        // "B" give "A\nB".
        if (mSessionManager.getVip_offers().size()>0){
            vip_news_fb.setVisibility(View.VISIBLE);
            for (int i=0;i<mSessionManager.getVip_offers().size();i++){
                // The first offer is set on its own so the text does not begin with a line break.
                if(vip_news_fb_text.getText().toString().isEmpty()){
                    vip_news_fb_text.setText(mSessionManager.getVip_offers().get(i));
                }else{
                    vip_news_fb_text.setText(vip_news_fb_text.getText().toString()+"\n"+mSessionManager.getVip_offers().get(i));
                }
            }

        }


        // Switches to the post kind: highlights this tab, swaps which button is enabled, sets type
        // and pattern together, prefetches a campaign of the new kind and shows that kind's credit
        // amount.
        post_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post_like.setBackgroundResource(R.drawable.round_layout_new);
                page_like.setBackgroundResource(R.drawable.round_disable_gray);
                post_like.setEnabled(false);
                page_like.setEnabled(true);
                type = 0;
                pattern = mSessionManager.getFblkPattern();
                getCampaign(String.valueOf(type));
                fb_earn_textview.setText("Earn " + mSessionManager.getActivityCreditsFblk() + " points");
            }
        });

        // Mirror of the post tab handler for the page kind, type 1, with its own pattern and
        // credit amount.
        page_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page_like.setBackgroundResource(R.drawable.round_layout_new);
                post_like.setBackgroundResource(R.drawable.round_disable_gray);
                post_like.setEnabled(true);
                page_like.setEnabled(false);
                type = 1;
                pattern = mSessionManager.getFbflPattern();
                getCampaign(String.valueOf(type));
                fb_earn_textview.setText("Earn " + mSessionManager.getActivityCreditsFbfl() + " points");
            }
        });

        earn_fb_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before any request; the campaign and count callbacks hide or dismiss it
                // when they finish.
                dialog.show();
                // Uses the prefetched campaign only when both fields are set. Otherwise
                // getCampaignAndCount fetches a campaign and then starts counting.
                if (!(media_id.isEmpty()) && !(media_url.isEmpty())) {
                    if (type == 0) {
                        callFBCountLK(media_url, pattern);
                    }else{
                        callFBCountFL(media_url, pattern);
                    }
                } else {
                    getCampaignAndCount(String.valueOf(type));
                }


            }
        });


        return view;
    }

    /**
     * Prefetch only: stores the campaign without counting. On a non-200 code it hides the dialog
     * but shows no message, and network errors go to Config.errorHandling.
     */
    private void getCampaign(final String type) {

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getCampaign, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Gson maps the JSON body onto CampaignPostModel; response_code is compared as
                // text, ignoring case, with "200".
                CampaignPostModel mCampaignPostModel = gson.fromJson(response, CampaignPostModel.class);

                if (mCampaignPostModel.getResponse_code().equalsIgnoreCase("200")) {

                    media_url = mCampaignPostModel.getSuccess().getMedia_url();
                    media_id = mCampaignPostModel.getSuccess().getMedia_id();

                } else {
                    dialog.hide();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(), error);
            }
        }) {

            // The Key header from Config goes on this request and on the other calls to Config
            // endpoints; the page downloads send different headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }

            // Volley calls getParams while building the body, so username is read at send time.
            // Fields are queued with AddToList first, then GetData turns them into the single data
            // parameter.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "fb");
                // Here type is the string parameter, which shadows the field and holds the kind
                // chosen at call time.
                PostEncryption.AddToList("type", type);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };

        // Tagged with reqTAG so that onDetach can cancel it.
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);

    }

    /**
     * Fetches a campaign and, on a 200 answer, counts its page at once. The earn button uses it
     * when nothing is prefetched, and setActionRemove uses it after a removal. On a non-200 answer
     * the server's error text is shown in a toast.
     */
    private void getCampaignAndCount(final String type) {

        // Cleared first so that a failed fetch leaves no earlier campaign behind for the next tap.
        media_url = "";
        media_id = "";
        prePageLikeCount = 0;
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getCampaign, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                CampaignPostModel mCampaignPostModel = gson.fromJson(response, CampaignPostModel.class);

                if (mCampaignPostModel.getResponse_code().equalsIgnoreCase("200")) {

                    media_url = mCampaignPostModel.getSuccess().getMedia_url();
                    media_id = mCampaignPostModel.getSuccess().getMedia_id();

                    // Branches on the kind given at call time, for example "0" leads to
                    // callFBCountLK; the count methods still read the field type for what they
                    // send on.
                    if (Integer.parseInt(type) == 0) {
                        callFBCountLK(media_url, pattern);
                    } else {
                        callFBCountFL(media_url, pattern);
                    }
                } else {
                    dialog.hide();
                    Toast.makeText(getActivity(), mCampaignPostModel.getError(), Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(), error);
                dialog.hide();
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
                Map<String, String> params = new HashMap<>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "fb");
                PostEncryption.AddToList("type", type);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };

        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);

    }

    /**
     * Downloads the campaign page and takes the starting count from it. Matches of pattern are
     * numbered from 0; the match at index getFbMatchLkPre supplies capture group getFbMatchLkPost.
     * For example, with pre 1, post 2 and matches "x 10" then "y 1,234", group 2 of the second
     * match gives 1234.
     */
    private void callFBCountLK(String url, final String pattern) {

        // A plain GET of the campaign URL; the request carries no Key header and no parameters.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Compiled from the parameter, which shadows the field, so a later tab switch does
                // not change the regex used for this page.
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);

                // Stays true unless the page yields a usable count
                fbLkExp = true;
                int i = 0;
                // With fewer matches than pre + 1, the loop ends with the flag still true, so the
                // campaign is reported like a page with no match.
                while (m.find()) {
                    if (i == mSessionManager.getFbMatchLkPre()) {
                        fbLkExp = false;
                        // Thousands separators are stripped before parsing, so "1,234" becomes
                        // 1234.
                        prePageLikeCount = Integer.parseInt(m.group(mSessionManager.getFbMatchLkPost()).replace(",", ""));
                        // For this kind a scraped count of 0 counts as no usable count.
                        if (prePageLikeCount==0) {
                            fbLkExp = true;
                        }
                        break;
                    } else {
                        i++;
                    }

                }

                // There are three outcomes. With no usable count, the campaign is reported through
                // callExpChange. With a count and a campaign still set, the earning screen opens.
                // Otherwise media_url or media_id is empty by now, so the user is asked to retry
                // and a new campaign is prefetched.
                if (fbLkExp) {
                    // Sends the field type and media_id as they are when the answer arrives, with
                    // not_exp 0.
                    callExpChange(String.valueOf(type), media_id, 0);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Something error occurred, close the app and open again", Toast.LENGTH_LONG).show();
                    // Cleared so the next earn tap fetches a new campaign rather than counting
                    // this one again.
                    media_url = "";
                    media_id = "";
                } else if (!(media_url.isEmpty()) && !(media_id.isEmpty())) {
                    Intent mIntent = new Intent(getActivity(), EarnPointsWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", media_url);
                    bundle.putString("preCount", String.valueOf(prePageLikeCount));
                    bundle.putString("service", "fb");
                    bundle.putString("type", String.valueOf(type));
                    bundle.putString("pattern", pattern);
                    bundle.putString("media_id", media_id);
                    bundle.putInt("preIndex", mSessionManager.getFbMatchLkPre());
                    bundle.putInt("postIndex", mSessionManager.getFbMatchLkPost());

                    mIntent.putExtras(bundle);
                    // Started from the fragment, so the result returns to this fragment's
                    // onActivityResult with SECOND_ACTIVITY_REQUEST_CODE.
                    startActivityForResult(mIntent, SECOND_ACTIVITY_REQUEST_CODE);
                    // Replaces the default transition with the left and right animations.
                    getActivity().overridePendingTransition(R.anim.left, R.anim.right);
                    dialog.hide();
                    // Cleared once handed off, so the next tap, including the automatic one from
                    // onActivityResult, fetches a new campaign.
                    media_url = "";
                    media_id = "";
                } else {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                    getCampaign(String.valueOf(type));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                new Config().errorHandling(getActivity(), error);
                // networkResponse is null when no HTTP reply arrived, as with a timeout or no
                // connection, so setActionRemove runs only after a real 404.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 404) {
                    setActionRemove(media_id);

                }
                // Cleared on any error; after a 404, setActionRemove also starts the next fetch by
                // itself once its own answer arrives.
                media_url = "";
                media_id = "";
                dialog.hide();
            }
        }) {
            // Replaces Volley's default headers with a Content-Encoding header and a fixed desktop
            // browser User-Agent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");

                return params;
            }
        };

        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Follows the same flow as callFBCountLK but uses the Fl match indexes and getFbMatchFlPost
     * group; unlike that method, it accepts a scraped count of 0.
     */
    private void callFBCountFL(final String url, final String pattern) {

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);

                // Stays true unless the page yields a count at the wanted match
                fbFlExp = true;
                int i = 0;
                while (m.find()) {
                    if (i == mSessionManager.getFbMatchFlPre()) {
                        fbFlExp = false;
                        // Commas are stripped as in callFBCountLK, so "12,000" becomes 12000; even
                        // a result of 0 keeps fbFlExp false.
                        prePageLikeCount = Integer.parseInt(m.group(mSessionManager.getFbMatchFlPost()).replace(",", ""));
                        break;
                    } else {
                        i++;
                    }

                }

                if (fbFlExp) {
                    callExpChange(String.valueOf(type), media_id, 0);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Something error occurred, close the app and open again", Toast.LENGTH_LONG).show();
                    media_url = "";
                    media_id = "";
                } else if (!(media_url.isEmpty()) && !(media_id.isEmpty())) {
                    Intent mIntent = new Intent(getActivity(), EarnPointsWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", media_url);
                    bundle.putString("preCount", String.valueOf(prePageLikeCount));
                    bundle.putString("service", "fb");
                    bundle.putString("type", String.valueOf(type));
                    bundle.putString("pattern", pattern);
                    bundle.putString("media_id", media_id);
                    bundle.putInt("preIndex", mSessionManager.getFbMatchFlPre());
                    bundle.putInt("postIndex", mSessionManager.getFbMatchFlPost());

                    mIntent.putExtras(bundle);
                    startActivityForResult(mIntent, SECOND_ACTIVITY_REQUEST_CODE);
                    getActivity().overridePendingTransition(R.anim.left, R.anim.right);
                    dialog.hide();
                    media_url = "";
                    media_id = "";
                } else {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                    getCampaign(String.valueOf(type));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                new Config().errorHandling(getActivity(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 404) {
                    setActionRemove(media_id);

                }
                media_url = "";
                media_id = "";
                dialog.hide();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");

                return params;
            }
        };

        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Runs when the earning screen returns RESULT_OK. It refreshes the fb and VIP point labels
     * from SessionManager, and on "actionNext" taps the earn button again. That tap fetches a new
     * campaign, because media_url and media_id were cleared at launch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SECOND_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String returnString = data.getStringExtra("actionReturned");
                home_fb_point.setText(mSessionManager.getFb_credits() + "");
                MainActivity.header_vip_points.setText("VIP " + mSessionManager.getVip_credits());
                if (returnString.equalsIgnoreCase("actionNext")) {
                    earn_fb_btn.performClick();
                }
            }
        }
    }

    /**
     * Reports a campaign whose page gave no count; both callers pass not_exp as 0. The answer body
     * is ignored and only errors are handled.
     */
    private void callExpChange(final String type, final String media_id, final int not_exp) {

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.expChange, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(), error);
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
                Map<String, String> params = new HashMap<>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "fb");
                PostEncryption.AddToList("type", type);
                PostEncryption.AddToList("media_id", media_id);
                // not_exp travels as text, so 0 is sent as "0".
                PostEncryption.AddToList("not_exp", String.valueOf(not_exp));
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };

        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);

    }

    /**
     * Reports a campaign whose page gave a 404, with action_remove set to 1. After any successful
     * answer it fetches and counts a new campaign of the current kind.
     */
    private void setActionRemove(final String media_id) {
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.setAction, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The body is not checked; any success moves on to a new campaign, using the field
                // type as it is now.
                getCampaignAndCount(String.valueOf(type));


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(), error);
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
                Map<String, String> params = new HashMap<>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("action_remove", "1");
                PostEncryption.AddToList("service", "fb");
                // The field type is used here, read when Volley builds the body.
                PostEncryption.AddToList("type", String.valueOf(type));
                PostEncryption.AddToList("media_id", media_id);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };

        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Cancels every request tagged reqTAG when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // An answer that arrives after this would find no activity to start or show anything in.
        SocialAppController.getInstance().cancelPendingRequests(reqTAG);
    }
}
