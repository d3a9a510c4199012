/*
 * Builds the cart label from the "duration" extra, for example "30" gives "30 days Pro
 * Membership", and takes the price from "pro_price". After payment it stores is_pro and pro_expire
 * from the server's success object.
 */
package com.dorbeza.socialfan.Activity;

import android.os.Bundle;
import android.widget.Toast;

import com.dorbeza.socialfan.helper.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart for one pro membership package: pays through PayPal, then starts the membership with
 * proSubscribePP.
 */
public class ProMemCartActivity extends CartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCart(getIntent().getStringExtra("duration") + " days Pro Membership",
                getIntent().getStringExtra("pro_price"), Config.proSubscribePP);
    }

    @Override
    protected void onPaid(JSONObject success) throws JSONException {
        mSessionManager.setIs_pro(success.getInt("is_pro"));
        mSessionManager.setPro_expire(success.getString("pro_expire"));
        // The expiry in the toast is read back from the session that was just written.
        Toast.makeText(ProMemCartActivity.this, "You are a pro member until " + mSessionManager.getPro_expire(), Toast.LENGTH_LONG).show();
    }
}
