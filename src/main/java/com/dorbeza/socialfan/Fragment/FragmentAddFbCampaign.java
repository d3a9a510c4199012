/*
 * Builds a Facebook promotion campaign from a page or post URL. The save button checks the URL and
 * rewrites mobile links to the desktop site. A background thread then downloads the page with
 * Jsoup and collects its property meta tags into JSON. callMediaInfo posts that JSON to the server
 * together with the user, the service and postType. A success reply drives showProfile, whose
 * confirmation stores the item through DBHandler and opens showPriceList. Dismissing the price
 * list resets the URL box and the credit display. postType and the progress dialog field are
 * shared across all of these steps.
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

public class FragmentAddFbCampaign extends Fragment {

    Button page_like, post_like, page_like_color, post_like_color;

    TextView promote_fb_point, fb_add_msg;
    private EditText post_edittext;
    LinearLayout btn_save_now;
    /**
     * 1 means page like and 0 means post like. It starts at 1 to match the page button being
     * disabled as the selected choice. The value is sent to the server, stored with the campaign
     * and used to pick the price rate.
     */
    private int postType = 1; // ('0', '1');
    private SessionManager mSessionManager;
    private DBHandler dbHandler;
    /**
     * A progress spinner shown from the save tap until the server answers or an error is reported.
     * The code paths hide it rather than dismiss it, so the same instance is reused on the next
     * tap.
     */
    ProgressDialog dialog;
    private PromotionPriceListAdapter promotionPriceListAdapter;
    /**
     * Replaced by a fresh list from DBHandler each time showPriceList runs.
     */
    private List<PromotePriceModel> campaignPriceList = new ArrayList<PromotePriceModel>();

    /**
     * The tag passed with the request when it joins the shared Volley queue.
     */
    private String reqTAG = "FragmentAddFbCampaign.java";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fb_add_layout, container, false);

        btn_save_now = (LinearLayout) view.findViewById(R.id.btn_save_now);
        post_like = (Button) view.findViewById(R.id.post_like);
        page_like = (Button) view.findViewById(R.id.page_like);
        // Page like starts out selected, so its button is disabled. The two listeners swap the
        // enabled states, so the currently selected button cannot be tapped again.
        page_like.setEnabled(false);
        promote_fb_point = (TextView) view.findViewById(R.id.promote_fb_point);
        post_edittext = (EditText) view.findViewById(R.id.post_edittext);
        fb_add_msg = (TextView) view.findViewById(R.id.fb_add_msg);

        dbHandler = new DBHandler(getActivity());
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Checking profile...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        post_edittext.setHint("Enter Page URL");

        mSessionManager = new SessionManager(getActivity());
        promote_fb_point.setText("" + mSessionManager.getFb_credits());

        post_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                post_like.setBackgroundResource(R.drawable.round_layout_new);
                page_like.setBackgroundResource(R.drawable.round_disable_gray);
                post_like.setEnabled(false);
                page_like.setEnabled(true);
                postType = 0;
                post_edittext.setHint("Enter Post URL");
                fb_add_msg.setText("** You must add a public post and do not add any photo/video album");
            }
        });

        page_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page_like.setBackgroundResource(R.drawable.round_layout_new);
                post_like.setBackgroundResource(R.drawable.round_disable_gray);
                post_like.setEnabled(true);
                page_like.setEnabled(false);
                postType = 1;
                post_edittext.setHint("Enter Page URL");
                fb_add_msg.setText("** Do not add any private page. It'll not work.");
            }
        });


        btn_save_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spinner is shown before any validation, so each rejecting branch below has
                // to hide it again.
                dialog.show();
                if (!post_edittext.getText().toString().trim().equalsIgnoreCase(null) && !post_edittext.getText().toString().trim().equalsIgnoreCase("")) {

                    // isValid requires a scheme, so an entry like m.facebook.com/x is rejected
                    // here, before the rewrite below could add one.
                    if (isValid(post_edittext.getText().toString().trim())) {
                        /** Code to check if profile exist **/
                        Pattern p = Pattern.compile("(https\\:\\/\\/|http\\:\\/\\/)?(m)\\.facebook\\.com\\/");
                        final String result = p.matcher(post_edittext.getText().toString().trim()).replaceAll("https://www.facebook.com/");
                        // Android forbids network I/O on the main thread, so the page download
                        // runs on its own thread. Results reach the UI through runOnUiThread or
                        // through the Volley callbacks.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Document document;
                                    JSONObject json = new JSONObject();
                                    try {
                                        document = Jsoup.connect(result.trim()).get();
                                        org.jsoup.select.Elements metaTags = document.select("meta");
                                        for (Element metaData : metaTags) {

                                            // Only tags with a property attribute are kept, such
                                            // as the Open Graph tags og:title or og:image. A
                                            // repeated property overwrites the earlier value,
                                            // because JSONObject.put replaces an existing key.
                                            if (!metaData.attr("property").isEmpty()) {
                                                json.put(metaData.attr("property"), metaData.attr("content"));
                                            }
                                        }
                                        // This is called from the worker thread. Volley only
                                        // queues the request here and delivers the listeners below
                                        // on the main thread.
                                        callMediaInfo(json.toString());
                                    } catch (final IOException e) {
                                        // Dialogs and toasts must be touched on the main thread,
                                        // so the download failure is handed back there.
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialog.hide();
                                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    // Any other exception from this work, such as a JSONException
                                    // from put, is only printed to the log.
                                    ex.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                        /** Code to check if profile exist **/
                    } else {
                        dialog.hide();
                        Toast.makeText(getActivity(), "URL is not valid", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Please enter URL", Toast.LENGTH_LONG).show();
                    dialog.hide();
                }
            }
        });

        return view;
    }

    /**
     * Asks the user to confirm that the title and image returned by the server match the intended
     * page. The dialog ignores Back and outside taps, so one of its two buttons must close it.
     * Glide falls back to user_logo if the image fails to load. Confirm records the campaign
     * locally and moves on to pricing, using the id the server returned.
     */
    public void showProfile(final String title, final String image, final String id) {
        AlertDialog.Builder profile_confirm = new AlertDialog.Builder(getActivity());
        profile_confirm.setCancelable(false);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View profile_confirm_layout = inflater.inflate(R.layout.post_confirm_layout, null);
        profile_confirm.setView(profile_confirm_layout);

        Button cancel = (Button) profile_confirm_layout.findViewById(R.id.cancel_profile);
        Button confirm = (Button) profile_confirm_layout.findViewById(R.id.confirm_profile);
        TextView profile_title = (TextView) profile_confirm_layout.findViewById(R.id.profile_title);
        CircleImageView profile_image = (CircleImageView) profile_confirm_layout.findViewById(R.id.profile_image);
        profile_title.setText(title);
        Glide.with(this).load(image).error(R.drawable.user_logo).into(profile_image);

        final AlertDialog ad = profile_confirm.create();
        // setLayout takes raw pixels, so this 600 by 300 window appears at different physical
        // sizes depending on screen density.
        ad.getWindow().setLayout(600, 300);
        ad.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                dialog.hide();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                CampaignUsersModel campaignUsersModel = new CampaignUsersModel();
                campaignUsersModel.setTitle(title);
                campaignUsersModel.setType(String.valueOf(postType));
                campaignUsersModel.setService("fb");
                campaignUsersModel.setImage(image);
                campaignUsersModel.setMedia_id(id);
                // The URL saved and passed on is the text as typed, not the desktop rewrite that
                // was used for the lookup.
                campaignUsersModel.setPost_url(post_edittext.getText().toString().trim());
                dbHandler.addContact(campaignUsersModel);
                showPriceList("fb", String.valueOf(postType), post_edittext.getText().toString().trim(), id, image);
                dialog.hide();
            }
        });
    }

    /**
     * Posts the collected meta data to Config.getMediaInfo and turns the reply into a confirmation
     * dialog. A reply counts as success only when response_code equals "200" as text. The success
     * object must then hold title, image and id. If any of them is missing, the code falls into
     * the catch and shows the same toast as any other rejection.
     */
    private void callMediaInfo(final String page_data) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getMediaInfo, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    dialog.hide();
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {
                        showProfile(jsonObject.getJSONObject("success").getString("title"),
                                jsonObject.getJSONObject("success").getString("image"),
                                jsonObject.getJSONObject("success").getString("id"));
                    } else {
                        Toast.makeText(getActivity(), "Please check URL, something went wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dialog.hide();
                    Toast.makeText(getActivity(), "Please check URL, something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hide();
                // Network and HTTP errors go to Config for reporting, after the spinner is hidden.
                new Config().errorHandling(getActivity(), error);
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Volley calls getHeaders each time the request is sent, so every attempt carries
                // the Key header.
                headers.put("Key", Config.Key);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Fields are added to PostEncryption one at a time, and GetData returns their
                // combined form, which is sent as the single data parameter. Volley calls
                // getParams when it builds the body, so postType is read at send time, not when
                // the request was created.
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("service", "fb");
                PostEncryption.AddToList("type", String.valueOf(postType));
                PostEncryption.AddToList("page_data", page_data);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }


    public static boolean isValid(String url) {
        try {
            new URL(url).toURI();
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Opens a list of campaign price packages for the confirmed item, which Back and outside taps
     * cannot close. The local dialog shadows the progress dialog field. Inside this method, dialog
     * therefore means the price list window, and that is also what the adapter receives.
     */
    private void showPriceList(final String service, final String type, final String post_url, final String media_id, final String thumbnail) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.campaign_price_list);
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout close = (LinearLayout) dialog.findViewById(R.id.close);
        TextView campaign_list_title = (TextView) dialog.findViewById(R.id.campaign_list_title);
        if (type.equalsIgnoreCase("1")) {
            campaign_list_title.setText("Facebook Page Like");
        } else {
            campaign_list_title.setText("Facebook Post Like");
        }
        ListView campaign_listview = (ListView) dialog.findViewById(R.id.campaign_listview);

        // Each stored package is stamped with this item's service, type, URL, media id and
        // thumbnail before it is displayed.
        campaignPriceList = dbHandler.getCampaignPriceList();
        for (int i = 0; i < campaignPriceList.size(); i++) {
            campaignPriceList.get(i).setService(service);
            campaignPriceList.get(i).setType(type);
            campaignPriceList.get(i).setPost_url(post_url);
            campaignPriceList.get(i).setMedia_id(media_id);
            campaignPriceList.get(i).setImage(thumbnail);

            // Cost is the wanted count times a per-unit rate: post likes (type 0) use
            // getCREDITS_fblk, and page likes use getCREDITS_fbfl. With wanted "100" and a rate of
            // 3, the row shows 300. A wanted value that is not an integer makes parseInt throw.
            if (Integer.parseInt(campaignPriceList.get(i).getType()) == 0) {
                campaignPriceList.get(i).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(i).getWanted()) * mSessionManager.getCREDITS_fblk()));
            } else {
                campaignPriceList.get(i).setVip_points(String.valueOf(Integer.parseInt(campaignPriceList.get(i).getWanted()) * mSessionManager.getCREDITS_fbfl()));
            }
        }

        promotionPriceListAdapter = new PromotionPriceListAdapter(getActivity(), campaignPriceList, dialog);
        campaign_listview.setAdapter(promotionPriceListAdapter);
        promotionPriceListAdapter.notifyDataSetChanged();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // This runs on every dismissal, whether from the close button or any other dismiss call,
        // so the form is always cleared after pricing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resetFragmentFields();
            }
        });

    }

    /**
     * Re-reads the Facebook credits from the session and empties the URL box. The page or post
     * choice and its hint stay as they were.
     */
    public void resetFragmentFields() {
        promote_fb_point.setText("" + mSessionManager.getFb_credits());
        post_edittext.setText("");
    }

}
