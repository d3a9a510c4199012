/*
 * Shows the user's YouTube-view credit balance and any VIP offer lines, and on a button press asks
 * the server for a campaign to watch. The POST goes through the app's shared Volley queue. A 200
 * answer with both a media URL and a media id opens EarnPointsYTWebViewActivity for a result, and
 * any other answer shows the server's error text. When that activity returns RESULT_OK,
 * onActivityResult reads the new credit totals from its JSON extra, stores them in SessionManager,
 * and refreshes this screen and MainActivity's VIP header. The progress dialog is shown before
 * each request and hidden in every branch of both listeners, and requests tagged reqTAG are
 * cancelled on detach.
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorbeza.socialfan.Activity.EarnPointsYTWebViewActivity;
import com.dorbeza.socialfan.MainActivity;
import com.dorbeza.socialfan.Model.CampaignPostModel;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.PostEncryption;
import com.dorbeza.socialfan.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class fragmentYtViewActivity extends Fragment {


    private String type = "0";
    ProgressDialog dialog;
    private SessionManager mSessionManager;
    TextView home_ytview_point;
    private Button earn_ytv_btn;
    private Gson gson;
    private TextView ytview_earn_textview;
    private LinearLayout vip_news_ytview;
    private TextView vip_news_ytview_text;


    /**
     * Passed to startActivityForResult and checked again in onActivityResult. Both uses must
     * match, or the returned credits are never applied.
     */
    private static final int SECOND_ACTIVITY_REQUEST_CODE = 0;


    /**
     * Filled from a 200 answer and cleared right after the web view activity starts, so a later
     * answer never reuses an old pair.
     */
    private String media_url = "";
    private String media_id = "";


    /**
     * Tag attached to every request this fragment queues; onDetach cancels by the same tag.
     */
    private String reqTAG = "fragmentYtViewActivity.java";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_ytview_layout, container, false);

        home_ytview_point = (TextView) v.findViewById(R.id.home_ytview_point);
        earn_ytv_btn = (Button) v.findViewById(R.id.earn_ytv_btn);
        ytview_earn_textview = (TextView) v.findViewById(R.id.ytview_earn_textview);

        vip_news_ytview = (LinearLayout) v.findViewById(R.id.vip_news_ytview);
        vip_news_ytview_text = (TextView) v.findViewById(R.id.vip_news_ytview_text);


        // Built once per view. The click handler shows it and each listener branch hides it, so it
        // stays up until the server answers or the request fails.
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Checking profile...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();

        mSessionManager = new SessionManager(getActivity());

        // Concatenating with an empty string turns the stored balance into text for the view.
        home_ytview_point.setText(mSessionManager.getYt_view_credits() + "");

        ytview_earn_textview.setText("Earn "+mSessionManager.getActivityCreditsYtvw()+" points");

        // Joins all offers into one text view, one per line. With an empty view and offers A and
        // B, the loop sets A and then A followed by a newline and B. Text the view already holds
        // is kept, and the first offer is added after a newline.
        if (mSessionManager.getVip_offers().size() > 0) {
            vip_news_ytview.setVisibility(View.VISIBLE);
            for (int i = 0; i < mSessionManager.getVip_offers().size(); i++) {

                if (vip_news_ytview_text.getText().toString().isEmpty()) {
                    vip_news_ytview_text.setText(mSessionManager.getVip_offers().get(i));
                }
                else{
                    vip_news_ytview_text.setText(vip_news_ytview_text.getText().toString()+"\n"+mSessionManager.getVip_offers().get(i));
                }
            }
        }


        earn_ytv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The dialog is shown before the request is queued, so the user sees progress
                // until a listener hides it.
                dialog.show();
                getCampaign(type);
            }
        });


        return v;
    }

    /**
     * Queues a POST to Config.getCampaign. Volley later calls onResponse with the body, or
     * onErrorResponse on failure.
     */
    private void getCampaign(final String type) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getCampaign, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CampaignPostModel mCampaignPostModel = gson.fromJson(response, CampaignPostModel.class);

                // response_code is compared as a string, ignoring case, so only the text 200 takes
                // the success path.
                if (mCampaignPostModel.getResponse_code().equalsIgnoreCase("200")) {

                    media_url = mCampaignPostModel.getSuccess().getMedia_url();
                    media_id = mCampaignPostModel.getSuccess().getMedia_id();

                    // A 200 code alone is not enough: both URL and id must be non-empty, otherwise
                    // the server's error text is shown, as for a failed code.
                    if (!media_url.isEmpty() && !media_id.isEmpty()) {
                        Intent intent = new Intent(getActivity(), EarnPointsYTWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", media_url);
                        bundle.putString("media_id", media_id);
                        intent.putExtras(bundle);
                        // The result comes back to onActivityResult under
                        // SECOND_ACTIVITY_REQUEST_CODE.
                        startActivityForResult(intent, SECOND_ACTIVITY_REQUEST_CODE);
                        dialog.hide();
                        media_url = "";
                        media_id = "";
                    } else {
                        Toast.makeText(getActivity(), mCampaignPostModel.getError(), Toast.LENGTH_LONG).show();
                        dialog.hide();
                    }
                } else {
                    Toast.makeText(getActivity(), mCampaignPostModel.getError(), Toast.LENGTH_LONG).show();
                    dialog.hide();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server failures go to Config.errorHandling, which produces the
                // user-facing message.
                new Config().errorHandling(getActivity(), error);
                dialog.hide();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for these while building the request, so the Key header goes with
                // every campaign request.
                Map<String, String> params = new HashMap<>();
                params.put("Key", Config.Key);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The username and the service code ytv are handed to PostEncryption, and whatever
                // GetData returns is sent as the single form field data.
                Map<String, String> params = new HashMap<>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "ytv");
                params.put("data", PostEncryption.GetData());
                return params;
            }

        };
        // Adding request to request queue
        SocialAppController.getInstance().

                addToRequestQueue(strReq, reqTAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == SECOND_ACTIVITY_REQUEST_CODE) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // The web view activity returns a JSON string under actionReturned. Its success
                // object must hold vip_credits and yt_view_credits as numeric strings. For
                // example, vip_credits 12 and yt_view_credits 40 store 12 and 40, show 40 here and
                // show VIP 12 in the header.
                String returnString = data.getStringExtra("actionReturned");
                try {
                    JSONObject jsonObject = new JSONObject(returnString);
                    mSessionManager.setVip_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("vip_credits")));
                    mSessionManager.setYt_view_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("yt_view_credits")));

                    home_ytview_point.setText(mSessionManager.getYt_view_credits() + "");
                    // The header shows the raw string from the JSON, while the local label reads
                    // the stored value back from SessionManager.
                    MainActivity.header_vip_points.setText("VIP " + jsonObject.getJSONObject("success").getString("vip_credits"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // An answer that arrives after this would find no activity to start or show anything in.
        SocialAppController.getInstance().cancelPendingRequests(reqTAG);
    }
}
