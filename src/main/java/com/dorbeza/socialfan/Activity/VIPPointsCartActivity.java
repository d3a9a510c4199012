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
 * Cart for one VIP points package: pays through PayPal, then adds the points with addCreditsPP.
 */
public class VIPPointsCartActivity extends AppCompatActivity {
    private String transaction_id, wanted, vip_price;
    private SessionManager mSessionManager;
    private ProgressDialog pd;
    private String reqTAG = "VIPPointsCartActivity.java";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_layout);

        mSessionManager = new SessionManager(VIPPointsCartActivity.this);
        transaction_id = getIntent().getStringExtra("transaction_id");
        wanted = getIntent().getStringExtra("wanted");
        vip_price = getIntent().getStringExtra("vip_price");

        ((TextView) findViewById(R.id.cart_item)).setText(wanted + " VIP Points");
        ((TextView) findViewById(R.id.cart_price)).setText("$" + String.format("%.02f", Double.valueOf(vip_price)));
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
                PayPalCheckout.pay(VIPPointsCartActivity.this, clientId, vip_price, wanted + " VIP Points",
                        new PayPalCheckout.Listener() {
                            @Override
                            public void onApproved(String paymentId) {
                                callAddCredits(paymentId);
                            }

                            @Override
                            public void onCancelled() {
                                Toast.makeText(VIPPointsCartActivity.this, "Payment was not completed", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }

    private void callAddCredits(final String payment_id) {
        pd.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.addCreditsPP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {
                        mSessionManager.setVip_credits(Integer.parseInt(jsonObject.getJSONObject("success").getString("vip_credits")));
                        Toast.makeText(VIPPointsCartActivity.this, wanted + " VIP points added to your account", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(VIPPointsCartActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                new Config().errorHanling(VIPPointsCartActivity.this, error);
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
