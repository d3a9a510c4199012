/*
 * Subclasses call showCart from onCreate with a label, a price string and an endpoint. showCart
 * fills the cart layout, reads transaction_id from the intent and wires the pay button to
 * PayPalCheckout. An approved payment goes to callPaid, which posts the packed fields and, on a
 * "200" response_code, hands the "success" object to the subclass's onPaid and then closes the
 * screen. mSessionManager and the progress dialog are created inside showCart, so callPaid and
 * onPaid depend on showCart having run first.
 */
package com.dorbeza.socialfan.Activity;

import android.app.ProgressDialog;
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
 * The carts' common part: shows one package and its price, pays for it through PayPal, and once
 * paid posts {username, transaction_id, payment_id} to the cart's endpoint.
 */
public abstract class CartActivity extends AppCompatActivity {
    /**
     * Protected so that onPaid in subclasses can write the paid result into the session; it stays
     * null until showCart runs.
     */
    protected SessionManager mSessionManager;
    /**
     * The package id comes from the launching intent and is posted together with the PayPal
     * payment id.
     */
    private String transaction_id;
    private ProgressDialog pd;
    /**
     * The Volley tag uses the runtime class, so in the pro cart it reads "ProMemCartActivity.java"
     * rather than the base class name.
     */
    private String reqTAG = getClass().getSimpleName() + ".java";

    protected void showCart(final String description, final String price, final String url) {
        setContentView(R.layout.cart_layout);

        mSessionManager = new SessionManager(CartActivity.this);
        // Below, the price string is parsed as a double and shown with two decimals, so "9.5" is
        // shown as "$9.50"; a price that is not numeric throws NumberFormatException here.
        transaction_id = getIntent().getStringExtra("transaction_id");

        ((TextView) findViewById(R.id.cart_item)).setText(description);
        ((TextView) findViewById(R.id.cart_price)).setText("$" + String.format("%.02f", Double.valueOf(price)));
        Button pay = (Button) findViewById(R.id.cart_pay_btn);
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        // Not cancellable, so the wait cannot be dismissed while the paid request is pending; only
        // callPaid's two listeners dismiss it.
        pd.setCancelable(false);

        // The pay button is made visible only when the session flag equals 1; otherwise it keeps
        // whatever visibility the layout gives it.
        if (mSessionManager.getPaypalPaymentShow() == 1) {
            pay.setVisibility(View.VISIBLE);
        }
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored country of "IN" selects one PayPal client id and any other country
                // selects the other; the choice is read at click time.
                String clientId = mSessionManager.getUserCountry().equals("IN")
                        ? mSessionManager.getPpalInClientId() : mSessionManager.getPpalOtherClientId();
                PayPalCheckout.pay(CartActivity.this, clientId, price, description,
                        new PayPalCheckout.Listener() {
                            @Override
                            public void onApproved(String paymentId) {
                                // Only the approved path reaches the server; cancelling just shows
                                // a toast and leaves the cart open for another try.
                                callPaid(url, paymentId);
                            }

                            @Override
                            public void onCancelled() {
                                Toast.makeText(CartActivity.this, "Payment was not completed", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }

    /** Takes the paid package's answer into the session and says so. */
    protected abstract void onPaid(JSONObject success) throws JSONException;

    /**
     * Posts the payment to the subclass's endpoint. A "200" answer runs onPaid and closes the
     * cart. Any other code shows the server's "error" text and keeps the cart open. A body that is
     * not JSON is only printed, after the dialog is already dismissed.
     */
    private void callPaid(String url, final String payment_id) {
        pd.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("response_code").equalsIgnoreCase("200")) {
                        onPaid(jsonObject.getJSONObject("success"));
                        // finish runs after onPaid, so the subclass updates the session and shows
                        // its toast while the activity is still alive; if onPaid throws
                        // JSONException, finish is skipped.
                        finish();
                    } else {
                        Toast.makeText(CartActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Network failures go to Config.errorHandling and the cart stays open.
                new Config().errorHandling(CartActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Every request carries the shared Config.Key header.
                params.put("Key", Config.Key);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // These AddToList calls and the GetData call must stay together in one getParams
                // call, because GetData reads and then empties the thread's field list.
                PostEncryption.AddToList("username", mSessionManager.getUsername());
                PostEncryption.AddToList("transaction_id", transaction_id);
                PostEncryption.AddToList("payment_id", payment_id);
                params.put("data", PostEncryption.GetData());
                return params;
            }
        };
        // Queued under reqTAG, so cancelPendingRequests with that tag can drop it.
        SocialAppController.getInstance().addToRequestQueue(strReq, reqTAG);
    }
}
