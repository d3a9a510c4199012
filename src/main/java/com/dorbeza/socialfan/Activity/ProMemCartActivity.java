package com.dorbeza.socialfan.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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
import com.paypal.checkout.PayPalCheckout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart for one pro membership package: pays through PayPal, then starts the membership with
 * proSubscribePP.
 */
public class ProMemCartActivity extends AppCompatActivity {
    private String transaction_id, duration, pro_price;
    private SessionManager mSessionManager;
    private ProgressDialog pd;
    private String reqTAG = "ProMemCartActivity.java";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_layout);

        mSessionManager = new SessionManager(ProMemCartActivity.this);
        transaction_id = getIntent().getStringExtra("transaction_id");
        duration = getIntent().getStringExtra("duration");
        pro_price = getIntent().getStringExtra("pro_price");

        ((TextView) findViewById(R.id.cart_item)).setText(duration + " days Pro Membership");
        ((TextView) findViewById(R.id.cart_price)).setText("$" + String.format("%.02f", Double.valueOf(pro_price)));
        Button pay = (Button) findViewById(R.id.cart_pay_btn);
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);

        if (mSessionManager.getPaypalPaymentShow() == 1) {
            pay.setVisibility(View.VISIBLE);
        }
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clientId = mSessionManager.getUserCountry().equals("IN")
                        ? mSessionManager.getPpalInClientId() : mSessionManager.getPpalOtherClientId();
                PayPalCheckout.pay(ProMemCartActivity.this, clientId, pro_price, duration + " days Pro Membership",
                        new PayPalCheckout.Listener() {
                            @Override
                            public void onApproved(String paymentId) {
                                callProSubscribe(paymentId);
                            }

                            @Override
                            public void onCancelled() {
                                Toast.makeText(ProMemCartActivity.this, "Payment was not completed", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }

    private void callProSubscribe(final String payment_id) {
        pd.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.proSubscribePP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {
                        mSessionManager.setIs_pro(jsonObject.getJSONObject("success").getInt("is_pro"));
                        mSessionManager.setPro_expire(jsonObject.getJSONObject("success").getString("pro_expire"));
                        Toast.makeText(ProMemCartActivity.this, "You are a pro member until " + mSessionManager.getPro_expire(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(ProMemCartActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                new Config().errorHanling(ProMemCartActivity.this, error);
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
                PostEncryption.AddToList("transaction_id", transaction_id);
                PostEncryption.AddToList("payment_id", payment_id);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }
}
