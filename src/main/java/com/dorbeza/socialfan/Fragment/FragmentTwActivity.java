/*
 * Runs the earn-points flow for the "tw" service: a button click fetches a campaign from the
 * backend, downloads the campaign page, extracts a follower count with a regex and JSON keys taken
 * from the session, and then opens EarnPointsWebViewActivity with that count. The fields media_url
 * and media_id hold the current campaign and are shared by every request; the click handler checks
 * them to choose between fetching a new campaign and counting the stored one. A page that cannot
 * be counted leads to callExpChange or setActionRemove, and a successful setActionRemove fetches
 * and counts the next campaign without another click. Every request is queued under reqTAG so that
 * onDetach can cancel all of them at once.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows the user's tw credits and any VIP offers, with one button that drives the
 * campaign cycle.
 */
public class FragmentTwActivity extends Fragment {

    private ProgressDialog dialog;
    private SessionManager mSessionManager;
    /**
     * Tag for every request this fragment queues, and the tag onDetach cancels.
     */
    private String reqTAG = "FragmentTwActivity.java";
    private Gson gson;
    /**
     * preCount is the follower count read before the user acts. type is sent as the campaign type
     * in every request and is never changed in this class, so it stays 1.
     */
    private int preCount = 0, PostLikeCount = 0, type = 1;
    /**
     * media_url and media_id describe the current campaign, and both empty means none is held.
     * pattern is the regex read from the session in onCreateView, which callTWCount uses and
     * passes on to the web view.
     */
    private String media_url = "", media_id = "", pattern;
    /**
     * Matched in onActivityResult to recognise the return from EarnPointsWebViewActivity.
     */
    private static final int SECOND_ACTIVITY_REQUEST_CODE = 1;
    /**
     * True when the last page download gave no regex match at all.
     */
    private boolean isTwExp = true;
    TextView home_tw_point;
    private Button earn_tw_btn;
    private TextView tw_earn_textview;
    private LinearLayout vip_news_tw;
    private TextView vip_news_tw_text;
    /**
     * Loader overlay, hidden on most exits from callTWCount and shown while a 404 campaign is
     * being removed.
     */
    private RelativeLayout earntw_loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tw_layout, container, false);

        home_tw_point = (TextView) rootView.findViewById(R.id.home_tw_point);
        earn_tw_btn = (Button) rootView.findViewById(R.id.earn_tw_btn);
        tw_earn_textview = (TextView) rootView.findViewById(R.id.tw_earn_textview);
        vip_news_tw = (LinearLayout) rootView.findViewById(R.id.vip_news_tw);
        vip_news_tw_text = (TextView) rootView.findViewById(R.id.vip_news_tw_text);
        earntw_loader = (RelativeLayout) rootView.findViewById(R.id.earntw_loader);

        mSessionManager = new SessionManager(getActivity());
        // Prefixing "" gives setText a String whatever type the session returns.
        home_tw_point.setText("" + mSessionManager.getTw_credits());

        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
        // Read once here, so a new pattern stored in the session takes effect only when the view
        // is created again.
        pattern = mSessionManager.getTwflPattern();
        // One spinner dialog is reused by every request. Touching outside does not close it, so
        // closing it is left to the request callbacks.
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        tw_earn_textview.setText("Earn " + mSessionManager.getActivityCreditsTwfl() + " points");

        // Offers are joined one per line: the first fills the empty text and each later one is
        // appended after a newline, so three offers give three lines.
        if (mSessionManager.getVip_offers().size() > 0) {
            vip_news_tw.setVisibility(View.VISIBLE);

            for (int i = 0; i < mSessionManager.getVip_offers().size(); i++) {
                if (vip_news_tw_text.getText().toString().isEmpty()) {
                    vip_news_tw_text.setText(mSessionManager.getVip_offers().get(i));
                } else {
                    vip_news_tw_text.setText(vip_news_tw_text.getText().toString()+ "\n"
                            + mSessionManager.getVip_offers().get(i));
                }
            }
        }

        earn_tw_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.show();
                        // Either field empty means no campaign is held, so a new one is fetched
                        // and counted. Otherwise the campaign left by getCampaign is counted
                        // directly.
                        if (media_id.isEmpty() || media_url.isEmpty()) {
                            getCampaignAndCount(String.valueOf(type));
                        } else {
                            callTWCount(media_url, pattern);
                        }
                    }
                });


        return rootView;
    }


    /**
     * Only stores media_url and media_id. Unlike getCampaignAndCount it does not start callTWCount; the
     * next button click does.
     */
    private void getCampaign(final String type) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getCampaign, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                CampaignPostModel mCampaignPostModel = gson.fromJson(response, CampaignPostModel.class);

                // Only the code "200", compared in any letter case, counts as success. Any other
                // code shows the server's error text.
                if (mCampaignPostModel.getResponse_code().equalsIgnoreCase("200")) {

                    media_url = mCampaignPostModel.getSuccess().getMedia_url();
                    media_id = mCampaignPostModel.getSuccess().getMedia_id();

                } else {
                    dialog.hide();
                    Toast.makeText(getActivity(), mCampaignPostModel.getError(), Toast.LENGTH_LONG).show();
                }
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
                // Every backend call in this class sends Config.Key in a Key header.
                params.put("Key", Config.Key);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Fields are gathered with static PostEncryption calls and sent as the single
                // "data" parameter that GetData returns.
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "tw");
                PostEncryption.AddToList("type", type);


                params.put("data", PostEncryption.GetData());

                return params;
            }

        };

        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);

    }

    /**
     * Fetches a campaign and counts it as soon as it arrives. Clearing the campaign fields and
     * preCount first means that a click made before the answer arrives starts a new fetch instead
     * of counting an old campaign.
     */
    private void getCampaignAndCount(final String type) {
        media_url = "";
        media_id = "";
        preCount = 0;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getCampaign, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                CampaignPostModel mCampaignPostModel = gson.fromJson(response, CampaignPostModel.class);

                if (mCampaignPostModel.getResponse_code().equalsIgnoreCase("200")) {
                    media_url = mCampaignPostModel.getSuccess().getMedia_url();
                    media_id = mCampaignPostModel.getSuccess().getMedia_id();

                    callTWCount(media_url, pattern);


                } else {
                    dialog.hide();
                    Toast.makeText(getActivity(), mCampaignPostModel.getError(), Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch closes the dialog before the shared error handler runs.
                dialog.hide();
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
                Map<String, String> params = new HashMap<String, String>();

                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "tw");
                PostEncryption.AddToList("type", type);

                params.put("data", PostEncryption.GetData());

                return params;
            }

        };

        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }



    /**
     * Downloads the campaign page and reads its follower count. The regex runs on the raw body,
     * and the match at the session's pre position gives, through its post group, a JSON object
     * holding the count.
     */
    private void callTWCount(final String url, final String pattern){
        dialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
               String matchpost = "";
                // Compiled from the pattern argument on every answer, not from the field.
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(response);

                int i = 0;
                isTwExp = true;
                while (m.find()) {
                    // Set before each read and cleared on the first match of any position.
                    isTwExp = false;
                    // getTwMatchPre is a 0-based match position and getTwMatchPost a group number.
                    // With pre = 2 the third match is used. With fewer matches, matchpost stays "",
                    // so new JSONObject("") throws and the catch below runs.
                    if( i == mSessionManager.getTwMatchPre()){
                        // Quotes in the page come out as &quot;. Restoring them lets the captured
                        // group parse as JSON.
                        matchpost = m.group(mSessionManager.getTwMatchPost()).replaceAll("&quot;", "\"");
                        // Stops at the chosen match so that later matches cannot overwrite
                        // matchpost.
                        break;
                    }
                    i++;
                }


               // No match anywhere in the page. The backend is told through callExpChange with
               // not_exp 0, and the campaign is dropped so that the next click fetches another
               // one.
               if(isTwExp){
                   callExpChange(String.valueOf(type), media_id, 0);
                   Toast.makeText(getActivity(), "Something error occurred, close the app and open again", Toast.LENGTH_LONG).show();
                   media_url = "";
                   media_id = "";
                   dialog.dismiss();
               }else{
                    try {
                        JSONObject json = new JSONObject(matchpost);
                        // Both key names come from the session. A missing key throws
                        // JSONException, and the catch below handles it.
                        JSONObject json_prof = json.getJSONObject(mSessionManager.getFollowers_base());
                        // The count arrives as a string and is parsed, so "1523" gives 1523.
                        preCount = Integer.parseInt(json_prof.getString(mSessionManager.getFollowers_count()));

                        // For a protected profile the campaign is removed, and setActionRemove
                        // then fetches the next one when it succeeds.
                        if(json_prof.getString("protected").equals("true")){
                            setActionRemove(media_id);
                        }else{
                            // Either field can be empty here if getCampaignAndCount cleared them
                            // while this page was loading. In that case nothing is launched and a
                            // campaign is fetched again.
                            if(!media_url.isEmpty() && !media_id.isEmpty()){
                                Intent mIntent = new Intent(getActivity(), EarnPointsWebViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", media_url);
                                bundle.putString("preCount", String.valueOf(preCount));
                                bundle.putString("service", "tw");
                                bundle.putString("type", String.valueOf(type));
                                // The pattern and both indexes give EarnPointsWebViewActivity the
                                // same extraction rule this method used.
                                bundle.putString("pattern", pattern);
                                bundle.putString("media_id", media_id);
                                bundle.putInt("preIndex", mSessionManager.getTwMatchPre());
                                bundle.putInt("postIndex", mSessionManager.getTwMatchPost());

                                mIntent.putExtras(bundle);


                                startActivityForResult(mIntent, SECOND_ACTIVITY_REQUEST_CODE);
                                dialog.hide();
                                earntw_loader.setVisibility(View.GONE);
                                // Cleared after launching, so a later click (including the
                                // "actionNext" chain) fetches a fresh campaign through
                                // getCampaignAndCount.
                                media_url = "";
                                media_id = "";
                            }else{
                                Toast.makeText(getActivity(), "Please try after a few seconds", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                earntw_loader.setVisibility(View.GONE);
                                // getCampaign only stores the new campaign, so the user's next
                                // click counts it.
                                getCampaign(String.valueOf(type));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                       // The message text is compared exactly. Only a missing profile_user key
                       // removes the campaign. Any other JSON failure, including the empty
                       // matchpost left when there were too few matches, is reported through
                       // callExpChange.
                       if(e.getMessage().equals("No value for profile_user")){
                           setActionRemove(media_id);
                       }else{
                           callExpChange(String.valueOf(type), media_id, 0);
                       }
                        dialog.dismiss();
                       earntw_loader.setVisibility(View.GONE);
                       media_url = "";
                       media_id = "";
                    }
               }



            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(getActivity(), error);
                NetworkResponse response = error.networkResponse;

                // networkResponse is null when no response arrived (timeout, no connection)
                if(response != null && response.statusCode == 404) {

                    // A 404 means the campaign page is gone, so the campaign is removed, and
                    // setActionRemove fetches the next one when it succeeds.
                    dialog.show();
                    earntw_loader.setVisibility(View.VISIBLE);
                    setActionRemove(media_id);
                    media_url = "";
                    media_id = "";

                }else{

                    // Any other failure drops the campaign, so the next click fetches a fresh one.
                    earntw_loader.setVisibility(View.GONE);
                    media_url = "";
                    media_id = "";
                }

                dialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The page is requested with a desktop browser User-Agent string, and the regex is
                // applied to the page returned for it.
                params.put("Content-Encoding", "gzip");
                params.put("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");

                return params;
            }


        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK both credit texts are read again from the session. An "actionNext" result
        // clicks the button in code, and because callTWCount cleared the campaign fields, that
        // click fetches and counts a new campaign.
        if(requestCode == SECOND_ACTIVITY_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK){
                String result = data.getStringExtra("actionReturned");
                home_tw_point.setText("" + mSessionManager.getTw_credits());
                // header_vip_points is a static view on MainActivity and is set directly from
                // here.
                MainActivity.header_vip_points.setText("VIP " + mSessionManager.getVip_credits());

                if(result.equalsIgnoreCase("actionNext")){
                   earn_tw_btn.performClick();
                }
            }
        }

    }

    /**
     * Reports a campaign to the backend with the given not_exp flag, which both callers in this
     * class pass as 0. The answer body is ignored, and only errors are handled.
     */
    private void callExpChange(final String type, final String media_id, final int not_exp){


        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.expChange, new Response.Listener<String>() {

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
                Map<String, String> params = new HashMap<String, String>();

                PostEncryption.AddToList("service", "tw");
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
     * Asks the backend to remove media_id for this user. Any successful answer then fetches and
     * counts the next campaign, which keeps the cycle going without a click, while an error ends
     * it.
     */
    private void setActionRemove(final String media_id){

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.setAction, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // type is the fragment field, so the next campaign uses the same type as the
                // removed one.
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
                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("action_remove", "1");
                PostEncryption.AddToList("service", "tw");
                // Uses the fragment's type field, since this method takes no type argument.
                PostEncryption.AddToList("type", String.valueOf(type));
                PostEncryption.AddToList("media_id", media_id);

                params.put("data", PostEncryption.GetData());

                return params;
            }

        };

        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // An answer that arrives after this would find no activity to start or show anything in.
        SocialAppController.getInstance().cancelPendingRequests(reqTAG);
    }
}
