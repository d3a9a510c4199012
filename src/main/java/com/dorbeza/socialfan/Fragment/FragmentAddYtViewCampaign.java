/*
 * Lets the user start a YouTube view campaign from a pasted video link. A tap on the save button
 * runs fetchViewData, which checks the text and sends it to the media-info endpoint through
 * callMediaInfo. A 200 reply opens showProfile, where confirming stores the video as a local
 * campaign entry and opens showPriceList with one priced row per stored price tier. The shared
 * ProgressDialog field spans these steps and every end path hides it, while the credit label is
 * set from the session when the view is created and again when the price list closes.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dorbeza.socialfan.Adapter.PromotionPriceListAdapter;
import com.dorbeza.socialfan.Model.CampaignUsersModel;
import com.dorbeza.socialfan.Model.PromotePriceModel;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.DBHandler;
import com.dorbeza.socialfan.helper.PostEncryption;
import com.dorbeza.socialfan.helper.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentAddYtViewCampaign extends Fragment {

    /**
     * Passed as the tag with each request added to the app controller's queue.
     */
    private String reqTAG = "FragmentAddYtViewCampaign.java";
    private EditText ytview_edittext;
    TextView promote_ytview_point;
    LinearLayout ytview_save_now;
    private SessionManager mSessionManager;
    private DBHandler dbHandler;
    private PromotionPriceListAdapter promotionPriceListAdapter;
    /**
     * Replaced with a fresh list from the database each time showPriceList runs, so it holds
     * nothing until then.
     */
    private List<PromotePriceModel> campaignPriceList = new ArrayList<>();
    ProgressDialog dialog;

    public FragmentAddYtViewCampaign() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ytview_add_layout, container, false);
        //Define ids here
        ytview_save_now = (LinearLayout) view.findViewById(R.id.ytview_save_now);
        promote_ytview_point = (TextView) view.findViewById(R.id.promote_ytview_point);
        ytview_edittext = (EditText) view.findViewById(R.id.ytview_edittext);
        ytview_edittext.setHint("Enter Video URL");
        // One spinner is reused for the whole flow. It is shown in fetchViewData and hidden, not
        // dismissed, on every exit path so it can be shown again.
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Checking profile...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dbHandler = new DBHandler(getActivity());
        mSessionManager = new SessionManager(getActivity());
        // Credits are read from the session here and again when the price list closes; the
        // empty-string prefix turns the number into text for setText.
        promote_ytview_point.setText("" + mSessionManager.getYt_view_credits());
        ytview_save_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchViewData();
            }
        });
        return view;
    }

    /**
     * Shows the spinner first, so each branch below must hide it, either directly or through the
     * request callbacks.
     */
    private void fetchViewData() {
        dialog.show();
        // Input is trimmed before checking, so whitespace alone counts as empty and stops here
        // with a toast.
        if (ytview_edittext.getText().toString().trim().equalsIgnoreCase(null) || ytview_edittext.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Please enter URL", Toast.LENGTH_LONG).show();
            dialog.hide();
        } else if (isValid(ytview_edittext.getText().toString().trim())) {
            // Only text that passed isValid reaches the network call, and it is the trimmed text
            // that is sent.
            callMediaInfo(ytview_edittext.getText().toString().trim());
        } else {
            dialog.hide();
            Toast.makeText(getActivity(), "URL is not valid", Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isValid(String url) {
        try {
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the fetched title and image in a non-cancelable confirmation dialog; either button
     * hides the spinner.
     */
    private void showProfile(final String title, final String image, final String id) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(false);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View profile_confirm_layout = inflater.inflate(R.layout.post_confirm_layout, null);
        alert.setView(profile_confirm_layout);
        Button cancel = (Button) profile_confirm_layout.findViewById(R.id.cancel_profile);
        Button confirm = (Button) profile_confirm_layout.findViewById(R.id.confirm_profile);
        TextView profile_title = (TextView) profile_confirm_layout.findViewById(R.id.profile_title);
        CircleImageView profile_image = (CircleImageView) profile_confirm_layout.findViewById(R.id.profile_image);

        profile_title.setText(title);
        // Loads the image link into the circular view, falling back to user_logo if the load
        // fails.
        Glide
                .with(FragmentAddYtViewCampaign.this)
                .load(image)
                .error(R.drawable.user_logo)
                .into(profile_image);
        final AlertDialog alertDialog = alert.create();
        // The window size is applied after create() and is given in raw pixels, 600 by 300.
        alertDialog.getWindow().setLayout(600, 300);
        // Showing Alert Message
        alertDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                dialog.hide();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Confirm first saves the video through addContact with service "ytv" and type
                // "0", then opens the price list for the same video.
                CampaignUsersModel cp = new CampaignUsersModel();
                cp.setTitle(title);
                cp.setType("0");
                cp.setService("ytv");
                cp.setImage(image);
                cp.setMedia_id(id);
                // The post URL is read from the edit text again at click time rather than taken
                // from the text sent in callMediaInfo.
                cp.setPost_url(ytview_edittext.getText().toString().trim());
                dbHandler.addContact(cp);
                showPriceList("ytv", "0", ytview_edittext.getText().toString().trim(), id, image);
                dialog.hide();
            }
        });
    }

    /**
     * Posts the video link to the media-info endpoint and, on a 200 reply, passes the returned
     * title, image and id to showProfile.
     */
    private void callMediaInfo(final String page_data) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getMediaInfo, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Hidden before the branch so both the success and the error reply stop the
                    // spinner.
                    dialog.hide();
                    // response_code is compared as the string "200"; any other code shows the
                    // server's "error" text instead.
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {
                        showProfile(jsonObject.getJSONObject("success").getString("title"), jsonObject.getJSONObject("success").getString("image"), jsonObject.getJSONObject("success").getString("id"));
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.hide();
                    Toast.makeText(getActivity(), "The video can not be added, something went wrong", Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("Key", Config.Key);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The three fields go through PostEncryption, and only its GetData result is sent,
                // as the single form field "data".
                Map<String, String> params = new HashMap<>();
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "ytv");
                PostEncryption.AddToList("page_data", page_data);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };


        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                7000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SocialAppController.getInstance().addToRequestQueue(strReq,
                reqTAG);
    }

    private void callYTVideoInfo(final String url) {

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                callMediaInfo(response);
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
                Map<String, String> params = new HashMap<>();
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
     * Builds a non-cancelable price dialog in which each stored price tier is stamped with this
     * video's details and priced in credits.
     */
    private void showPriceList(final String service, String type, String post_url, String media_id, String thumbnail) {
        // This local Dialog shadows the spinner field, so inside this method and its close
        // listener "dialog" means the price list.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.campaign_price_list);
        dialog.setCancelable(false);
        dialog.show();
        LinearLayout close;

        ListView campaign_listview;
        close = (LinearLayout) dialog
                .findViewById(R.id.close);
        TextView customdialog_title = (TextView) dialog.findViewById(R.id.campaign_list_title);
        customdialog_title.setText("Youtube Video Views");
        campaign_listview = (ListView) dialog.findViewById(R.id.campaign_listview);

        // Each tier read from the database gets the same service, type, URL, media id and
        // thumbnail, so every row refers to this video.
        campaignPriceList = dbHandler.getCampaignPriceList();
        for (int i = 0; i < campaignPriceList.size(); i++) {
            campaignPriceList.get(i).setService(service);
            campaignPriceList.get(i).setType(type);
            campaignPriceList.get(i).setPost_url(post_url);
            campaignPriceList.get(i).setMedia_id(media_id);
            campaignPriceList.get(i).setImage(thumbnail);
            // Cost is the tier's wanted count times the per-view credit rate, e.g. wanted "100"
            // with a rate of 2 gives "200"; a non-numeric wanted value throws
            // NumberFormatException.
            campaignPriceList.get(i).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(i).getWanted()) * mSessionManager.getCREDITS_ytvw()));
        }
        // The adapter is handed the dialog along with the priced rows.
        promotionPriceListAdapter = new PromotionPriceListAdapter(getActivity(), campaignPriceList, dialog);

        campaign_listview.setAdapter(promotionPriceListAdapter);
        promotionPriceListAdapter.notifyDataSetChanged();
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Re-reads the session credits on close, so the label shows their value at that
                // moment.
                promote_ytview_point.setText("" + mSessionManager.getYt_view_credits());
            }
        });
    }


}
