/*
 * Lists the promotion packages that PromotionUserAdapter prices for one chosen post and, when a
 * package's order button is tapped, posts that order to Config.addCampaign through Volley. One
 * progress dialog, built in the constructor, is shown on tap and dismissed by both the success and
 * the error listener. On a 200 reply a success alert closes the parent price-list dialog, and the
 * reply's value is stored in SessionManager as the credits of the ordered service; any other code
 * shows the server's error text.
 */
package com.dorbeza.socialfan.Adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dorbeza.socialfan.Model.PromotePriceModel;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.DBHandler;
import com.dorbeza.socialfan.helper.PostEncryption;
import com.dorbeza.socialfan.helper.SessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionPriceListAdapter extends BaseAdapter {
    private String reqTAG = "PromotionPriceListAdapter.java";
    private Context mContext;
    private List<PromotePriceModel> campaignPriceList;
    private Dialog dialog;
    private SessionManager mSessionManager;
    private DBHandler dbHandler;
    /**
     * Shared by every row: a tap on any row shows this same dialog until its request finishes.
     */
    ProgressDialog pd;

    public PromotionPriceListAdapter(Context applicationContext, List<PromotePriceModel> campaignList, Dialog dialog) {
        this.mContext = applicationContext;
        this.campaignPriceList = campaignList;
        // The price-list dialog that hosts this list; it is closed from the success alert after an
        // order goes through.
        this.dialog = dialog;

        pd = new ProgressDialog(mContext);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
    }

    @Override
    public int getCount() {
        return campaignPriceList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the post thumbnail URL that PromotionUserAdapter stamped on every package.
        return campaignPriceList.get(i).getImage();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // A new row is inflated on each call; the view passed in is not reused.
        View rowView = layoutInflater.inflate(R.layout.campaign_user_row, viewGroup, false);
        TextView campaign_wanted = (TextView) rowView.findViewById(R.id.campaign_wanted);

        Button campaign_order_btn = (Button) rowView.findViewById(R.id.campaign_order_btn);

        ImageView campaign_price_image = (ImageView) rowView.findViewById(R.id.campaign_price_image);

        // Assigned here and read later by callAddCampaign's listeners and getParams; since a click
        // can only come from a row that getView has already built, it is always set before those
        // run.
        mSessionManager = new SessionManager(mContext);
        campaign_wanted.setText(campaignPriceList.get(i).getWanted());

        // vip_points is the cost worked out by PromotionUserAdapter, e.g. "300" shows as "300
        // POINTS".
        campaign_order_btn.setText(campaignPriceList.get(i).getVip_points() + " POINTS");

        // Loads the post thumbnail; if loading fails the user_logo drawable is shown.
        Glide.with(mContext).load(campaignPriceList.get(i).getImage()).error(R.drawable.user_logo).into(campaign_price_image);


        campaign_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pd.show();
                // All five values come from the package at this row's position, read at tap time.
                callAddCampaign(campaignPriceList.get(i).getWanted(), campaignPriceList.get(i).getService(),
                        campaignPriceList.get(i).getMedia_id(), campaignPriceList.get(i).getType(), campaignPriceList.get(i).getPost_url());

            }
        });


        return rowView;
    }

    /**
     * Builds one POST request for a package and queues it; the reply is handled on Volley's
     * listeners, each of which first dismisses pd so the blocking dialog never stays up after a
     * reply or a failure.
     */
    private void callAddCampaign(final String wanted, final String service, final String media_id,
                                 final String type, final String media_url) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.addCampaign, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pd.dismiss();

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // response_code is compared as text. Any other value shows the server's
                    // "error" text. A non-JSON body or a missing key throws JSONException, which
                    // shows a retry message.
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {

                        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("SUCCESS!")
                                .setContentText("Your order is successful.")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();

                                        // Closes the price-list dialog only after the user
                                        // confirms the success alert, so the list stays visible
                                        // behind the alert.
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        // The server returns the remaining credits of the service in "success"
                        if (service.equalsIgnoreCase("fb")) {
                            // parseInt needs "success" to hold a whole number; a service other
                            // than fb, tw, yt or ytv leaves every stored credit value unchanged.
                            mSessionManager.setFb_credits(Integer.parseInt(jsonObject.getString("success")));
                        } else if (service.equalsIgnoreCase("tw")) {
                            mSessionManager.setTw_credits(Integer.parseInt(jsonObject.getString("success")));
                        } else if (service.equalsIgnoreCase("yt")) {
                            mSessionManager.setYt_credits(Integer.parseInt(jsonObject.getString("success")));
                        } else if (service.equalsIgnoreCase("ytv")) {
                            mSessionManager.setYt_view_credits(Integer.parseInt(jsonObject.getString("success")));
                        }

                    } else {
                        new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Failure!")
                                .setContentText(jsonObject.getString("error"))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();

                                    }
                                })
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Something error occured,try again", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pd.dismiss();

                // Network and HTTP failures go to Config.errorHandling instead of the JSON path
                // above.
                new Config().errorHandling(mContext, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Each request carries Config.Key in a "Key" header.
                params.put("Key", Config.Key);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The six fields are queued through PostEncryption's static AddToList calls and
                // then packed by GetData into the single "data" form field, so GetData has to come
                // after every AddToList call.
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("wanted", wanted);
                PostEncryption.AddToList("service", service);
                PostEncryption.AddToList("type", type);
                PostEncryption.AddToList("media_id", media_id);
                PostEncryption.AddToList("media_url", media_url);

                params.put("data", PostEncryption.GetData());

                return params;
            }

        };


        // The request is queued under the tag reqTAG through the app-wide SocialAppController
        // queue.
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);


    }
}
