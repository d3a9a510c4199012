/*
 * Collects a username, a one-time code and a new password entered twice, checks them locally, then
 * posts them to the password-change endpoint and opens the login screen when the server accepts.
 * onCreate fills in a message and the username from the launching intent's extras. The submit
 * listener builds a spinner dialog, which callResetPwd shows while the request runs and hides in
 * either callback. The field values are read when Volley calls getParams, so the request carries
 * whatever the fields hold at send time.
 */
package com.dorbeza.socialfan.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorbeza.socialfan.R;
import com.dorbeza.socialfan.SocialAppController;
import com.dorbeza.socialfan.helper.Config;
import com.dorbeza.socialfan.helper.PostEncryption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassActivity extends Activity {

    private EditText forgot_username,forgot_password,forgot_confirm_password,forgot_otp;
    private TextView fgt_submit_btn,otp_message_id;
    private RelativeLayout fgt_loader;
    /**
     * Tag passed with every queued request so this activity's requests are grouped in the shared
     * queue.
     */
    private String reqTAG = "ResetPassActivity.java";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pass_layout);

        forgot_username = (EditText)findViewById(R.id.fgt_username);
        forgot_password = (EditText) findViewById(R.id.fgt_password);
        forgot_confirm_password =(EditText) findViewById(R.id.fgt_confirm_password);
        forgot_otp = (EditText) findViewById(R.id.fgt_otp);
        fgt_submit_btn = (TextView) findViewById(R.id.fgt_submit_btn);
        fgt_loader = (RelativeLayout) findViewById(R.id.fgt_loader);
        // Both extras are read straight from getExtras(), so the launching intent must carry a
        // bundle holding "otp_message" and "forgot_username"; isEmpty is then called on each value
        // directly.
        String otp_message = getIntent().getExtras().getString("otp_message");
        final String forgot_user_text = getIntent().getExtras().getString("forgot_username");

        otp_message_id = (TextView)findViewById(R.id.otp_message);
        // A non-empty message is shown with a "** " prefix, so "code sent" appears as "** code
        // sent".
        if(!otp_message.isEmpty()){
            otp_message_id.setText("** "+otp_message);
        }
        if(!forgot_user_text.isEmpty()){
            forgot_username.setText(forgot_user_text);
        }
        fgt_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equalsIgnoreCase("") only matches a truly empty field, so a field holding just
                // spaces passes this check.
                if(forgot_username.getText().toString().equalsIgnoreCase("") || forgot_password.getText().toString().equalsIgnoreCase("") || forgot_confirm_password.getText().toString().equalsIgnoreCase("") || forgot_otp.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ResetPassActivity.this, "Please fill up all the above fields", Toast.LENGTH_LONG).show();
                }else {
                    final ProgressDialog dialog = new ProgressDialog(ResetPassActivity.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("In Progress...");
                    dialog.setIndeterminate(true);
                    dialog.setCanceledOnTouchOutside(false);
                    // Unlike the emptiness checks, the passwords are compared case-sensitively
                    // with equals, so "Abc" and "abc" are rejected as a mismatch.
                    if(forgot_password.getText().toString().equals(forgot_confirm_password.getText().toString())){
                        dialog.show();
                        callResetPwd(dialog);
                    }else {
                        Toast.makeText(ResetPassActivity.this, "password and confirm password do not match", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }

            }
        });
    }

    private void callResetPwd(final ProgressDialog dialog) {
        dialog.show();
        // The reply body is parsed as JSON: a response_code of "200" means success, and any other
        // code has its "error" text shown to the user.
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.changePass, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("response_code").equalsIgnoreCase("200")){
                        dialog.hide();
                        Toast.makeText(ResetPassActivity.this, "Password reset is successful,please login with new password", Toast.LENGTH_SHORT).show();
                        // The login screen is started without finish(), so this activity stays on
                        // the back stack beneath it.
                        Intent intent = new Intent(ResetPassActivity.this,SocialLoginActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(ResetPassActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                        dialog.hide();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are reported through Config.errorHandling before the
                // dialog is hidden.
                new Config().errorHandling(ResetPassActivity.this,error);
                dialog.hide();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Config.Key is sent as the "Key" header on this request.
                params.put("Key", Config.Key);
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The three fields go into PostEncryption's static list in the order username,
                // otp, password, and GetData packs them into the single "data" form field, which
                // is the only POST parameter.
                PostEncryption.AddToList("username",forgot_username.getText().toString());
                PostEncryption.AddToList("otp",forgot_otp.getText().toString());
                PostEncryption.AddToList("password",forgot_password.getText().toString());
                params.put("data",PostEncryption.GetData());
                return params;
            }
        };
        // Adding request to request queue
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }

}
