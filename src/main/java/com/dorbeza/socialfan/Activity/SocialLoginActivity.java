/*
 * Signs a user in to the app's backend and loads the server's settings into the session before
 * opening the main screen. onCreate wires the views, starts a help-link fetch and the Firebase
 * token setup, and logs in right away when the SessionManager already holds a username and
 * password. callLogin posts the device id, credentials and push token and, on a 200 reply, copies
 * credits, links, match patterns and price tables into SessionManager, seeds campaign prices in
 * the local database, then either shows an upgrade notice or starts MainActivity. A separate popup
 * sends a forgotten-password request and hands its reply to ResetPassActivity. All requests share
 * one Volley tag and send the same Key header.
 */
package com.dorbeza.socialfan.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorbeza.socialfan.MainActivity;
import com.dorbeza.socialfan.Model.DeviceRespModel;
import com.dorbeza.socialfan.Model.PromotePriceModel;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.DBHandler;
import com.dorbeza.socialfan.helper.PostEncryption;
import com.dorbeza.socialfan.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginActivity extends AppCompatActivity {
    private TextView register, login, forgot_link;
    private EditText username, password;
    private SessionManager mSessionManager;
    private DBHandler dbHandler;
    /**
     * Full-screen overlay shown only during auto-login from saved credentials; every finished
     * login path sets it back to GONE.
     */
    private RelativeLayout login_loader;
    /**
     * Device identifier sent as device_id with every login; built once in onCreate.
     */
    private String device;
    String param = "F3jt6FaqQ5S_1CxZe8B";
    private ImageView help_link;
    /**
     * Spinner shared by callLogin and its callbacks; the forgot-password flow builds its own
     * dialog instead.
     */
    private ProgressDialog dialog;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        register = (TextView) findViewById(R.id.reg_btn);
        login = (TextView) findViewById(R.id.login_btn);
        username = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);
        forgot_link = (TextView) findViewById(R.id.forgot_link);
        help_link = (ImageView) findViewById(R.id.help_login);
        forgot_link.setPaintFlags(forgot_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        register.setPaintFlags(register.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSessionManager = new SessionManager(SocialLoginActivity.this);
        login_loader = (RelativeLayout) findViewById(R.id.login_loader);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
        // The id is the secure ANDROID_ID string with Build.SERIAL appended directly, with no
        // separator, so both values are part of what the server receives.
        device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Logging in...");
        dialog.setIndeterminate(true);
        dbHandler = new DBHandler(SocialLoginActivity.this);
        // Touches outside the spinner cannot close it, so it stays up until a response or error
        // handler dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        // Both calls run before any login. SocialFBMessaging may store a new push token, and
        // callLogin reads that token from the session when building its body, so this order
        // decides whether the first login carries the token.
        callHelpLink();
        SocialFBMessaging();
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SocialLoginActivity.this, com.dorbeza.socialfan.Activity.SocialRegisterActivity.class);
                startActivity(intent);
            }
        });
        forgot_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callForgotPopup();
            }
        });
        // Auto-login runs only when both saved values are non-empty. The values are copied into
        // the EditTexts first because callLogin's getParams reads the credentials from those
        // fields, not from the session.
        if(!mSessionManager.getUsername().isEmpty() && !mSessionManager.getPassword().isEmpty()){
            login_loader.setVisibility(View.VISIBLE);
            username.setText(mSessionManager.getUsername());
            password.setText(mSessionManager.getPassword());
            // call login here
            callLogin();
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equalsIgnoreCase("") matches only the empty string, so a field holding just
                // spaces passes this check and is sent to the server.
                if(username.getText().toString().equalsIgnoreCase("") || password.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(SocialLoginActivity.this, "Username/Password is blank", Toast.LENGTH_LONG).show();
                }else{
                    callLogin();
                }
            }
        });

        help_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link comes from callHelpLink's earlier response. If that reply has not
                // arrived and no link was saved before, a tap does nothing.
                if(mSessionManager.getHelpLink() != null && !mSessionManager.getHelpLink().isEmpty()){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(mSessionManager.getHelpLink()));
                    startActivity(i);
                }
            }
        });
    }
    private String reqTAG = "SocialLoginActivity.java";
    /**
     * Posts the login request and handles its reply. The spinner is shown here, and each path that
     * ends with a server reply or a Volley error dismisses it. The credentials are read from the
     * EditTexts only when Volley builds the body.
     */
    private void callLogin(){
        dialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.checkuser, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // response_code is read as a string and compared without regard to case, so
                    // both "200" and 200 in the JSON pass. Any other code shows the server's
                    // "error" text.
                    if(jsonObject.getString("response_code").equalsIgnoreCase("200")){
                        // The same response text is parsed a second time, now with Gson into the
                        // typed model, so every later field is read from DeviceRespModel rather
                        // than from the raw JSONObject.
                        final DeviceRespModel mDeviceRespModel = gson.fromJson(response, DeviceRespModel.class);
                        if(mDeviceRespModel.getResponse_code().equalsIgnoreCase("200")){
                            // The stored username comes from the server reply, not from the text
                            // typed into the field.
                            mSessionManager.setUsername(mDeviceRespModel.getSuccess().getUsername());
                            // The password is written only when it differs from the saved one, so
                            // an auto-login with unchanged credentials leaves the stored value as
                            // it is.
                            if(!password.getText().toString().equals(mSessionManager.getPassword())){
                                mSessionManager.setPassword(password.getText().toString());
                            }
                            mSessionManager.setFb_credits(mDeviceRespModel.getSuccess().getFb_credits());
                            mSessionManager.setVip_credits(mDeviceRespModel.getSuccess().getVip_credits());
                            mSessionManager.setSharedUrl(mDeviceRespModel.getSuccess().getFb_post_share());
                            mSessionManager.setSharePoints(mDeviceRespModel.getSuccess().getShare_points());
                            mSessionManager.setIg_credits(mDeviceRespModel.getSuccess().getIg_credits());
                            mSessionManager.setTw_credits(mDeviceRespModel.getSuccess().getTw_credits());
                            mSessionManager.setYt_credits(mDeviceRespModel.getSuccess().getYt_credits());
                            mSessionManager.setYt_view_credits(mDeviceRespModel.getSuccess().getYt_view_credits());
                            mSessionManager.setIs_premium(mDeviceRespModel.getSuccess().getIs_premium());
                            mSessionManager.setIs_pro(mDeviceRespModel.getSuccess().getIs_pro());
                            mSessionManager.setPro_expire(mDeviceRespModel.getSuccess().getPro_expire());
                            mSessionManager.setOther_services_link(mDeviceRespModel.getSuccess().getOther_services_link());
                            mSessionManager.setFaqLink(mDeviceRespModel.getSuccess().getFaq_link());
                            mSessionManager.setNewsLink(mDeviceRespModel.getSuccess().getNews_link());
                            mSessionManager.setPaypal_payment_link(mDeviceRespModel.getSuccess().getPaypal_payment_link());
                            mSessionManager.setUnique_code(mDeviceRespModel.getSuccess().getUnique_code());
                            // These getter chains expect the reply to hold every nested object
                            // under exp. A missing level returns null from Gson and the next
                            // getter throws NullPointerException.
                            mSessionManager.setFblkPattern(mDeviceRespModel.getSuccess().getExp().getFb().getFblk().getPattern());
                            mSessionManager.setFbflPattern(mDeviceRespModel.getSuccess().getExp().getFb().getFbfl().getPattern());
                            mSessionManager.setFbshPattern(mDeviceRespModel.getSuccess().getExp().getFb().getFbsh().getPattern());
                            mSessionManager.setYtlkPattern(mDeviceRespModel.getSuccess().getExp().getYt().getYtlk().getPattern());
                            mSessionManager.setYtflPattern(mDeviceRespModel.getSuccess().getExp().getYt().getYtfl().getPattern());
                            mSessionManager.setTwflPattern(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getPattern());
                            // Each pattern has a pre and post match index. Every pattern stored
                            // above gets both values from the same match_index object.
                            mSessionManager.setFbMatchLkPre(mDeviceRespModel.getSuccess().getExp().getFb().getFblk().getMatch_index().getPre());
                            mSessionManager.setFbMatchLkPost(mDeviceRespModel.getSuccess().getExp().getFb().getFblk().getMatch_index().getPost());
                            mSessionManager.setFbMatchFlPre(mDeviceRespModel.getSuccess().getExp().getFb().getFbfl().getMatch_index().getPre());
                            mSessionManager.setFbMatchFlPost(mDeviceRespModel.getSuccess().getExp().getFb().getFbfl().getMatch_index().getPost());
                            mSessionManager.setFbMatchShPre(mDeviceRespModel.getSuccess().getExp().getFb().getFbsh().getMatch_index().getPre());
                            mSessionManager.setFbMatchShPost(mDeviceRespModel.getSuccess().getExp().getFb().getFbsh().getMatch_index().getPost());
                            mSessionManager.setTwMatchPre(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getMatch_index().getPre());
                            mSessionManager.setTwMatchPost(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getMatch_index().getPost());
                            mSessionManager.setYtMatchLkPre(mDeviceRespModel.getSuccess().getExp().getYt().getYtlk().getMatch_index().getPre());
                            mSessionManager.setYtMatchLkPost(mDeviceRespModel.getSuccess().getExp().getYt().getYtlk().getMatch_index().getPost());
                            mSessionManager.setYtMatchSubPre(mDeviceRespModel.getSuccess().getExp().getYt().getYtfl().getMatch_index().getPre());
                            mSessionManager.setYtMatchSubPost(mDeviceRespModel.getSuccess().getExp().getYt().getYtfl().getMatch_index().getPost());
                            // Each list_index entry is read as a pair, index 0 saved as the base
                            // and index 1 as the value. The server must send at least two items
                            // per list, or get(1) throws IndexOutOfBoundsException.
                            mSessionManager.setImage_base(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getList_index().getImage().get(0));
                            mSessionManager.setImage_url(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getList_index().getImage().get(1));
                            mSessionManager.setTitle_base(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getList_index().getTitle().get(0));
                            mSessionManager.setTitle_name(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getList_index().getTitle().get(1));
                            mSessionManager.setId_base(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getList_index().getId().get(0));
                            mSessionManager.setId_number(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getList_index().getId().get(1));
                            mSessionManager.setFollowers_base(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getList_index().getFollowers_count().get(0));
                            mSessionManager.setFollowers_count(mDeviceRespModel.getSuccess().getExp().getTw().getTwfl().getList_index().getFollowers_count().get(1));
                            // Two PayPal client ids are kept, one from the "in" block and one from
                            // "other", both taken from paypal_config.
                            mSessionManager.setPpalInClientId(mDeviceRespModel.getSuccess().getPaypal_config().getIn().getClient_id());
                            mSessionManager.setPpalOtherClientId(mDeviceRespModel.getSuccess().getPaypal_config().getOther().getClient_id());
                            mSessionManager.setPaypalPaymentShow(mDeviceRespModel.getSuccess().getPaypal_payment_show());
                            // Campaign credits and activity credits below come from separate reply
                            // objects, but both are split into the same six keys.
                            mSessionManager.setCREDITS_twfl(mDeviceRespModel.getSuccess().getCampaign_credits().getTw().getTwfl());
                            mSessionManager.setCREDITS_fblk(mDeviceRespModel.getSuccess().getCampaign_credits().getFb().getFblk());
                            mSessionManager.setCREDITS_fbfl(mDeviceRespModel.getSuccess().getCampaign_credits().getFb().getFbfl());
                            mSessionManager.setCREDITS_ytlk(mDeviceRespModel.getSuccess().getCampaign_credits().getYt().getYtlk());
                            mSessionManager.setCREDITS_ytfl(mDeviceRespModel.getSuccess().getCampaign_credits().getYt().getYtfl());
                            mSessionManager.setCREDITS_ytvw(mDeviceRespModel.getSuccess().getCampaign_credits().getYt().getYtvw());

                            mSessionManager.setActivityCreditsTwfl(mDeviceRespModel.getSuccess().getActivity_credits().getTw().getTwfl());
                            mSessionManager.setActivityCreditsFblk(mDeviceRespModel.getSuccess().getActivity_credits().getFb().getFblk());
                            mSessionManager.setActivityCreditsFbfl(mDeviceRespModel.getSuccess().getActivity_credits().getFb().getFbfl());
                            mSessionManager.setActivityCreditsYtlk(mDeviceRespModel.getSuccess().getActivity_credits().getYt().getYtlk());
                            mSessionManager.setActivityCreditsYtfl(mDeviceRespModel.getSuccess().getActivity_credits().getYt().getYtfl());
                            mSessionManager.setActivityCreditsYtvw(mDeviceRespModel.getSuccess().getActivity_credits().getYt().getYtvw());
                            mSessionManager.setUserCountry(mDeviceRespModel.getSuccess().getCountry());
                            mSessionManager.setVip_offers(mDeviceRespModel.getSuccess().getVip_offer());
                            // Adds one PromotePriceModel per string in the campaign_wanted array
                            // resource, with only the wanted field set, on every successful login.
                            // Whether repeated rows are merged is decided by
                            // DBHandler.addCampaignPrice.
                            for (String wanted : getResources().getStringArray(R.array.campaign_wanted)) {
                                PromotePriceModel promotePriceModel = new PromotePriceModel();
                                promotePriceModel.setWanted(wanted);
                                dbHandler.addCampaignPrice(promotePriceModel);
                            }
                            // When upgrade is 1, the user only sees the notice. Confirming it
                            // opens the server-given link in an external viewer, and MainActivity
                            // is never started on this path.
                            if(mDeviceRespModel.getSuccess().getUpgrade() == 1){
                                // show popup for upgrade
                                new SweetAlertDialog(SocialLoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Notice!")
                                        .setContentText(mDeviceRespModel.getSuccess().getUpgrade_notice())
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // The spinner and overlay are cleared only when the
                                                // user confirms, so they stay visible behind the
                                                // notice until then.
                                                dialog.dismiss();
                                                login_loader.setVisibility(View.GONE);
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(mDeviceRespModel.getSuccess().getLink()));
                                                startActivity(i);
                                            }
                                        })
                                        .show();
                            }else{
                                // Both menu_show branches start MainActivity. Nothing calls
                                // finish(), so this activity stays on the back stack under it.
                                dialog.dismiss();
                                login_loader.setVisibility(View.GONE);
                                if(mDeviceRespModel.getSuccess().getMenu_show() == 0){
                                    Intent intent = new Intent(SocialLoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent(SocialLoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }else{
                        // Rejected logins show the server's error text and keep the saved
                        // credentials as they are.
                        Toast.makeText(SocialLoginActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        login_loader.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error codes are passed to
                // Config.errorHandling. The UI is then reset so the user can try again.
                new Config().errorHandling(SocialLoginActivity.this, error);
                dialog.dismiss();
                login_loader.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Every request in this class sends the same Key header taken from Config.
                params.put("Key", Config.Key);
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The fields are collected in PostEncryption through static calls, and GetData
                // turns them into the single "data" form value. All AddToList calls must come
                // before GetData. Volley calls getParams when it builds the body, so the EditTexts
                // are read at send time.
                PostEncryption.AddToList("device_id",device);
                PostEncryption.AddToList("username",username.getText().toString());
                PostEncryption.AddToList("password",password.getText().toString());
                PostEncryption.AddToList("firebase_token", mSessionManager.getFbToken());
                // signup is "0" here because this body is for sign-in, not registration.
                PostEncryption.AddToList("signup","0");
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        // With a 7000 ms timeout, Volley's default of one retry and a backoff multiplier of 1, the
        // first attempt waits 7000 ms. The retry waits 7000 + 7000 × 1 = 14000 ms, so about 21 s
        // can pass before the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(7000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // All requests here share the reqTAG tag, so they can be cancelled together through the
        // app's request queue.
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Fetches the help URL with an empty form body and saves the "success" string to the session.
     * Non-200 replies leave any saved link as it is, and this request keeps Volley's default retry
     * policy.
     */
    private void callHelpLink() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getHelpLink, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("response_code").equalsIgnoreCase("200")){
                        mSessionManager.setHelpLink(jsonObject.getString("success"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(SocialLoginActivity.this, error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Shows a username prompt that only its own buttons can close, because cancel is turned off.
     * Submitting a non-empty name hands off to callForgotPass with a new spinner.
     */
    private void callForgotPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(SocialLoginActivity.this);
        builder.setCancelable(false);
        View popUpLayout = getLayoutInflater().inflate(R.layout.forgot_pass_popup, null);
        builder.setView(popUpLayout);
        Button forgot_cancel = popUpLayout.findViewById(R.id.forgot_cancel);
        Button forgot_confirm = popUpLayout.findViewById(R.id.forgot_confirm);
        final EditText forgot_username_edittext = popUpLayout.findViewById(R.id.forgot_username_edittext);
        final AlertDialog alertDialog = builder.show();
        forgot_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        forgot_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows a toast and also closes the popup, so the user must tap the
                // link again to retry.
                if(forgot_username_edittext.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(SocialLoginActivity.this, "Input your username", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }else{
                    // This local dialog hides the login spinner field. It is passed to
                    // callForgotPass, which dismisses it when the request finishes.
                    final ProgressDialog dialog = new ProgressDialog(SocialLoginActivity.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("Checking User...");
                    dialog.setIndeterminate(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    callForgotPass(forgot_username_edittext.getText().toString(), dialog);
                    // The popup is closed at once, while the request runs in the background behind
                    // the spinner.
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the username through PostEncryption to the forgot-password endpoint. On a 200 reply it
     * shows the server's message, then opens ResetPassActivity with that message as otp_message
     * and the typed username as forgot_username. Any other code shows a generic toast.
     */
    private void callForgotPass(final String forgot_username, final ProgressDialog checkDialog) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.forgotPass, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("response_code").equalsIgnoreCase("200")){
                        Toast.makeText(SocialLoginActivity.this, jsonObject.getString("success"), Toast.LENGTH_LONG).show();
                        checkDialog.dismiss();
                        Intent intent = new Intent(SocialLoginActivity.this, ResetPassActivity.class);
                        intent.putExtra("otp_message",jsonObject.getString("success"));
                        intent.putExtra("forgot_username",forgot_username);
                        startActivity(intent);
                    }else{
                        Toast.makeText(SocialLoginActivity.this, "Error in checking profile,please try again."
                                , Toast.LENGTH_SHORT).show();
                        checkDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                new Config().errorHandling(SocialLoginActivity.this, error);
                checkDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Key", Config.Key);
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                PostEncryption.AddToList("username",forgot_username);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

    /**
     * Runs only when no push token is saved. FirebaseInstanceId.getToken() returns null while the
     * token is still being generated. In that case nothing is stored, and the check runs again on
     * the next onCreate.
     */
    private void SocialFBMessaging() {
        // update firebase token
        if(mSessionManager.getFbToken() == null || mSessionManager.getFbToken().isEmpty()){
            String FCM_TOKEN = FirebaseInstanceId.getInstance().getToken();
            // The topic subscription is renewed each time the token is missing, whether or not the
            // token fetch succeeds.
            FirebaseMessaging.getInstance().subscribeToTopic("SocialFanApp1");
            if (FCM_TOKEN != null){
                mSessionManager.setFbToken(FCM_TOKEN);
            }
        }
    }
}
