/*
 * Checks three form fields locally, then posts the device id, the credentials, the stored push
 * token and the signup flag to Config.checkuser. A "200" answer saves the username and password
 * and opens SocialLoginActivity. Any other code shows the server's "error" text and keeps the
 * form. A spinner dialog covers the request and is dismissed in both listeners.
 */
package com.dorbeza.socialfan.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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
import com.dorbeza.socialfan.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an account through checkUser with signup "1". On success the credentials are saved and
 * the login screen logs in with them by itself.
 */
public class SocialRegisterActivity extends AppCompatActivity {
    private EditText username, password, confirm_password;
    private TextView register;
    private SessionManager mSessionManager;
    /**
     * ANDROID_ID and Build.SERIAL joined with no separator.
     */
    private String device;
    private ProgressDialog dialog;
    private String reqTAG = "SocialRegisterActivity.java";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);

        username = (EditText) findViewById(R.id.reg_username);
        password = (EditText) findViewById(R.id.reg_password);
        confirm_password = (EditText) findViewById(R.id.reg_confirm_password);
        register = (TextView) findViewById(R.id.reg_submit_btn);
        mSessionManager = new SessionManager(SocialRegisterActivity.this);
        device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Registering...");
        dialog.setIndeterminate(true);
        // Only touches outside the dialog are blocked; setCancelable is left at its default, so
        // Back can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank fields are checked first, so a form with empty passwords never reaches the
                // mismatch message. A field holding only spaces counts as filled. For example,
                // "pass123" with "pass124" passes this check, fails the next one and sends no
                // request.
                if (username.getText().toString().equalsIgnoreCase("") || password.getText().toString().equalsIgnoreCase("")
                        || confirm_password.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(SocialRegisterActivity.this, "Username/Password is blank", Toast.LENGTH_LONG).show();
                } else if (!password.getText().toString().equals(confirm_password.getText().toString())) {
                    Toast.makeText(SocialRegisterActivity.this, "password and confirm password do not match", Toast.LENGTH_LONG).show();
                } else {
                    callRegister();
                }
            }
        });
    }

    /**
     * Sends the registration; the request is built from the form fields at the time getParams
     * runs.
     */
    private void callRegister() {
        dialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.checkuser, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {
                        // Username and password are read from the fields again when the answer
                        // arrives, not taken from the request that was sent.
                        mSessionManager.setUsername(username.getText().toString());
                        mSessionManager.setPassword(password.getText().toString());
                        Intent intent = new Intent(SocialRegisterActivity.this, SocialLoginActivity.class);
                        startActivity(intent);
                        // Finishing removes the form from the back stack, so Back on the login
                        // screen does not return to it.
                        finish();
                    } else {
                        Toast.makeText(SocialRegisterActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures go to Config.errorHandling; the form stays open for another
                // try.
                new Config().errorHandling(SocialRegisterActivity.this, error);
                dialog.dismiss();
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
                PostEncryption.AddToList("device_id", device);
                PostEncryption.AddToList("username", username.getText().toString());
                PostEncryption.AddToList("password", password.getText().toString());
                // The push token is whatever the session holds at send time.
                PostEncryption.AddToList("firebase_token", mSessionManager.getFbToken());
                PostEncryption.AddToList("signup", "1");
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }
}
