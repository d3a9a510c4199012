/*
 * Shows "<wanted> VIP Points" priced from the "vip_price" extra. After payment it stores the new
 * vip_credits value and refreshes MainActivity's header.
 */
package com.dorbeza.socialfan.Activity;

import android.os.Bundle;
import android.widget.Toast;

import com.dorbeza.socialfan.helper.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart for one VIP points package: pays through PayPal, then adds the points with addCreditsPP.
 */
public class VIPPointsCartActivity extends CartActivity {
    /**
     * Kept from the intent for the label and for the confirmation toast shown after payment.
     */
    private String wanted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wanted = getIntent().getStringExtra("wanted");
        showCart(wanted + " VIP Points", getIntent().getStringExtra("vip_price"), Config.addCreditsPP);
    }

    @Override
    protected void onPaid(JSONObject success) throws JSONException {
        // The server's value replaces the stored balance rather than being added to it, and it
        // arrives as a string that parseInt converts.
        mSessionManager.setVip_credits(Integer.parseInt(success.getString("vip_credits")));
        // Writes straight into MainActivity's static header view, which MainActivity.onCreate
        // assigns.
        com.dorbeza.socialfan.MainActivity.header_vip_points.setText("VIP " + mSessionManager.getVip_credits());
        Toast.makeText(VIPPointsCartActivity.this, wanted + " VIP points added to your account", Toast.LENGTH_LONG).show();
    }
}
