/*
 * Lets the user submit a YouTube video (ytType 0, likes) or channel (ytType 1, subscribers) for
 * promotion. The two toggle buttons set ytType and the hint and warning text, and the save button
 * shows the spinner and checks the URL. For a video, the trimmed URL itself is posted as page_data
 * to Config.getMediaInfo. For a channel, a worker thread fetches the page with Jsoup, copies its
 * property meta tags into JSON and posts that instead. A success reply opens a confirm dialog;
 * confirming saves the campaign through DBHandler and opens the price list, whose dismissal
 * refreshes the credits and clears the input.
 */
package com.dorbeza.socialfan.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FragmentAddYtCampaign extends Fragment {
    private DBHandler dbHandler;
    Button yt_like,yt_subscribe;
    private EditText yt_edittext;
    LinearLayout yt_save_now;
    /**
     * One spinner is shared by both request paths; it is shown on save and hidden on validation
     * failure, on the reply and on Volley errors.
     */
    ProgressDialog dialog;
    /**
     * 0 means video likes and 1 means channel subscribers; it is read when request params are
     * built and when the confirm button builds the saved model, not captured at save time.
     */
    private int ytType =0;
    private SessionManager mSessionManager;
    TextView promote_yt_point,yt_add_msg;
    private PromotionPriceListAdapter promotionPriceListAdapter;
    /**
     * Replaced with a fresh list from the database on each showPriceList call.
     */
    private List<PromotePriceModel> campaignPriceList = new ArrayList<>();
    /**
     * Tag under which this screen's Volley requests are queued.
     */
    private String reqTAG = "FragmentAddYtCampaign.java";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yt_add_layout, container, false);
        yt_save_now=(LinearLayout)view.findViewById(R.id.yt_save_now);
        yt_like=(Button)view.findViewById(R.id.yt_like);
        yt_subscribe=(Button)view.findViewById(R.id.yt_subscribe);
        // Video-like mode is the initial selection, matching ytType starting at 0, so its button
        // starts disabled.
        yt_like.setEnabled(false);
        yt_edittext=(EditText)view.findViewById(R.id.yt_edittext);
        yt_edittext.setHint("Enter Video URL");
        dbHandler=new DBHandler(getActivity());
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Checking profile...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        promote_yt_point = (TextView) view.findViewById(R.id.promote_yt_point);
        yt_add_msg=(TextView) view.findViewById(R.id.yt_add_msg);
        mSessionManager=new SessionManager(getActivity());
        // Concatenating with an empty string turns the credit count into text for setText.
        promote_yt_point.setText("" + mSessionManager.getYt_credits());

        yt_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected mode's button is disabled so clicking it again does nothing, and
                // the other one is re-enabled for switching.
                yt_like.setBackgroundResource(R.drawable.round_layout_new);
                yt_subscribe.setBackgroundResource(R.drawable.round_disable_gray);
                yt_subscribe.setEnabled(true);
                yt_like.setEnabled(false);
                yt_edittext.setHint("Enter Video URL");
                yt_add_msg.setText("** Do not add your unlisted/private videos");
                ytType =0;
            }
        });

        yt_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yt_like.setBackgroundResource(R.drawable.round_disable_gray);
                yt_subscribe.setBackgroundResource(R.drawable.round_layout_new);
                yt_subscribe.setEnabled(false);
                yt_like.setEnabled(true);
                yt_edittext.setHint("Enter Channel URL");
                yt_add_msg.setText("** Do not hide your subscribers count from your channel");
                ytType =1;

            }
        });

        yt_save_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                // Chooses the fetch path from the mode current at click time.
                if(ytType==0){
                    fetchLikeData();
                }else{
                    fetchSubData();
                }
            }
        });
        return view;
    }
    private void fetchLikeData(){
        // Only the empty-string comparison can match, because String.equalsIgnoreCase returns
        // false for a null argument; whitespace-only input trims to empty and is rejected here.
        if(yt_edittext.getText().toString().trim().equalsIgnoreCase(null) || yt_edittext.getText().toString().trim().equalsIgnoreCase("")){
            Toast.makeText(getActivity(),"Please enter URL",Toast.LENGTH_LONG).show();
            dialog.hide();
        }else{
            if (isValid(yt_edittext.getText().toString().trim())) {
                // Video mode sends the URL text itself as page_data without fetching the page
                // first.
                callMediaInfo(yt_edittext.getText().toString().trim());
            } else {
                dialog.hide();
                Toast.makeText(getActivity(), "URL is not valid", Toast.LENGTH_LONG).show();
            }
        }
    }
    private void fetchSubData(){
        if(yt_edittext.getText().toString().trim().equalsIgnoreCase(null) || yt_edittext.getText().toString().trim().equalsIgnoreCase("")){
            Toast.makeText(getActivity(),"Please enter URL",Toast.LENGTH_LONG).show();
            dialog.hide();
            return;
        }if (isValid(yt_edittext.getText().toString().trim())) {
            // Mobile channel links are rewritten to the desktop host before scraping
            Pattern p = Pattern.compile("(https\\:\\/\\/|http\\:\\/\\/)?(m)\\.youtube\\.com\\/");
            String result = p.matcher(yt_edittext.getText().toString().trim())
                    .replaceAll("https://www.youtube.com/");
            // Jsoup's get blocks on the network, which Android forbids on the main thread, so
            // scraping runs on a new thread.
            Thread thread = new Thread(new Runnable() {
               @Override
                public void run() {
                    try {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            Document doc = Jsoup.connect(result.trim())
                                    .get();
                            Elements metaTags = doc.select("meta");
                            for (Element element : metaTags) {
                                // Only meta tags with a non-empty property attribute (such as
                                // og:title) are kept; a repeated property overwrites the earlier
                                // value, since JSONObject.put replaces existing keys.
                                if (!element.attr("property").isEmpty()) {
                                    jsonObject.put(element.attr("property"),
                                            element.attr("content"));
                                }
                            }
                            // Called from the worker thread; Volley delivers the listener
                            // callbacks on the main thread by default, so the response handling
                            // can touch views.
                            callMediaInfo(jsonObject.toString());
                        } catch (final IOException e) {
                            // Dialogs and toasts must be touched on the UI thread, so the failure
                            // is posted back through runOnUiThread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.hide();
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
            thread.start();
        } else {
            dialog.hide();
            Toast.makeText(getActivity(), "URL is not valid", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the title and image returned by the server so the user can confirm it is the right
     * video or channel before anything is stored.
     */
    private void showProfile(final String title, final String image, final String id) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        final View profile_confirm_layout = getActivity().getLayoutInflater().inflate(R.layout.post_confirm_layout, null);
        builder.setView(profile_confirm_layout);
        final Button cancel = (Button) profile_confirm_layout.findViewById(R.id.cancel_profile);
        final Button confirm = (Button) profile_confirm_layout.findViewById(R.id.confirm_profile);
        final TextView profile_title = (TextView) profile_confirm_layout.findViewById(R.id.profile_title);
        final CircleImageView profile_image = (CircleImageView) profile_confirm_layout.findViewById(R.id.profile_image);
        profile_title.setText(title);
        // If the image fails to load, the bundled user_logo drawable is shown instead.
        Glide.with(this).load(image).error(R.drawable.user_logo).into(profile_image);

        final android.support.v7.app.AlertDialog alertDialog = builder.create();
        // Fixes the dialog window size in pixels.
        alertDialog.getWindow().setLayout(600, 300);
        alertDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is built from ytType and the edit text as they are when confirm is
                // tapped, so it matches what the price list receives next.
                alertDialog.dismiss();
                CampaignUsersModel campaignUsersModel = new CampaignUsersModel();
                campaignUsersModel.setTitle(title);
                campaignUsersModel.setType(String.valueOf(ytType));
                campaignUsersModel.setService("yt");
                campaignUsersModel.setImage(image);
                campaignUsersModel.setMedia_id(id);
                campaignUsersModel.setPost_url(yt_edittext.getText().toString().trim());
                dbHandler.addContact(campaignUsersModel);
                showPriceList("yt",String.valueOf(ytType),
                        yt_edittext.getText().toString().trim() ,id,image);
            }
        });
    }

    /**
     * Posts either a raw video URL or the scraped channel meta JSON as page_data; the server's
     * reply decides whether the confirm dialog appears.
     */
    private void callMediaInfo(final String page_data) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getMediaInfo, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Hiding first means the spinner is gone whether the reply parses, reports
                    // failure or throws.
                    dialog.hide();
                    JSONObject jsonObject = new JSONObject(response);
                    // response_code is compared as a string. The success object must contain
                    // title, image and id, otherwise getString throws and the user is told.
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {
                        showProfile(jsonObject.getJSONObject("success").getString("title"),
                                jsonObject.getJSONObject("success").getString("image"),
                                jsonObject.getJSONObject("success").getString("id"));
                    } else {
                        Toast.makeText(getActivity(), "The video can not be added, something went wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "The video can not be added, something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new Config().errorHandling(getActivity(), error);
                        dialog.hide();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Every call to this endpoint carries Config.Key in a header named Key.
                params.put("Key", Config.Key);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Fields are collected by static AddToList calls and bundled by GetData into the
                // single data parameter; Volley calls getParams while building the body, so ytType
                // and the username are read at send time.
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service","yt");
                PostEncryption.AddToList("type", String.valueOf(ytType));
                PostEncryption.AddToList("page_data", page_data);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        // Timeout 7000 ms with one retry; with multiplier 1.0 Volley doubles the timeout for the
        // retry, so the second attempt gets 14000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                7000,
                1,
                1.0f));
        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    public static boolean isValid(String url) {
        boolean valid = false;
        try {
            new URL(url).toURI();
            valid = true;
        } catch (Exception e) {
            valid = false;

        }
        return valid;
    }

    /**
     * GETs the given page with a desktop browser User-Agent and forwards the raw body to
     * callMediaInfo as page_data.
     */
    private void callYTVideoInfo(String url) {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                callMediaInfo(response);
            }
        },
                new Response.ErrorListener() {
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
                params.put("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                return params;
            }
        };
        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Builds the purchase options for one confirmed campaign; each row is a package from the
     * database stamped with this campaign's details.
     */
    private void showPriceList(final String service, final String type, final String post_url, final String media_id,
                             final String thumbnail) {
        // This local dialog shadows the spinner field, so every dialog reference in this method is
        // the price list window.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.campaign_price_list);
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout close = (LinearLayout) dialog.findViewById(R.id.close);
        ListView campaign_listview = (ListView) dialog.findViewById(R.id.campaign_listview);
        TextView campaign_list_title = (TextView) dialog.findViewById(R.id.campaign_list_title);
        // type is the string form of ytType, so "1" selects the subscriber title and anything else
        // the like title.
        if(type.equalsIgnoreCase("1")){
            campaign_list_title.setText("Youtube Channel Subscribers");
        }else{
            campaign_list_title.setText("Youtube Video Like");
        }
        campaignPriceList = dbHandler.getCampaignPriceList();
        for (int i = 0; i < campaignPriceList.size(); i++) {
            campaignPriceList.get(i).setService(service);
            campaignPriceList.get(i).setType(type);
            campaignPriceList.get(i).setPost_url(post_url);
            campaignPriceList.get(i).setMedia_id(media_id);
            campaignPriceList.get(i).setImage(thumbnail);
            // Each row's type was just set to the type argument, so one branch applies to all
            // rows. Example: wanted "100" with getCREDITS_ytlk() of 2 gives vip_points "200". A
            // non-numeric wanted or type makes parseInt throw.
            if (Integer.parseInt(campaignPriceList.get(i).getType()) == 0) {
                campaignPriceList.get(i).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(i).getWanted()) *
                        mSessionManager.getCREDITS_ytlk()));
            } else {
                campaignPriceList.get(i).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(i).getWanted()) *
                        mSessionManager.getCREDITS_ytfl()));
            }
        }


        // The adapter also gets the dialog, so a row can dismiss it, which triggers the reset
        // below.
        promotionPriceListAdapter = new PromotionPriceListAdapter(getActivity(), campaignPriceList, dialog);
        campaign_listview.setAdapter(promotionPriceListAdapter);
        promotionPriceListAdapter.notifyDataSetChanged();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Any dismissal, from the close button or from the adapter, resets the form, so leaving
        // the price list always clears the entered URL.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetFragmentFields();
            }
        });
    }
    /**
     * Reloads the credit total from the session and clears the URL so the next campaign starts
     * empty.
     */
    public void resetFragmentFields(){
       promote_yt_point.setText(""+mSessionManager.getYt_credits());
       yt_edittext.setText("");
    }
}
