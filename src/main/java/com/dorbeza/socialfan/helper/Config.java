package com.dorbeza.socialfan.helper;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class Config {
    /**
     * Every endpoint below is built from baseurl once, when the class loads. Reassigning baseurl
     * afterwards leaves them all on the old host. The JVM setting socialfan.baseurl points them at
     * another server, such as the backend stand-in on this machine.
     */
    public static String baseurl = System.getProperty("socialfan.baseurl", "https://api.example/");

    public static String checkuser = baseurl + "checkUser";
    public static String transferCoins = baseurl + "transferCoins";
    public static String getMediaInfo = baseurl + "getMediaInfo";
    public static String addCampaign = baseurl + "addCampaign";
    public static String getCoinsPrice = baseurl + "getCoinsPrice";
    public static String getProMembershipPrice = baseurl + "getProMembershipPrice";
    public static String getCampaign = baseurl + "getCampaign";
    public static String setAction = baseurl + "setAction";
    public static String addCredits = baseurl + "addCredits";
    public static String proSubscribe = baseurl + "proSubscribe";
    public static String getAds = baseurl + "getAds";
    public static String adClick = baseurl + "adClick";
    public static String expChange = baseurl + "expChange";
    public static String addCreditsPP = baseurl + "addCreditsPP";
    public static String proSubscribePP = baseurl + "proSubscribePP";
//    forgotpass
    public static String forgotPass = baseurl +"forgotPass";
    public static String changePass = baseurl + "changePass";
//    get promo code reward
    public static String getPromoReward = baseurl + "getPromoReward";

public static String getHelpLink = baseurl + "getHelpLink";
//    share url
    public static String postShareUrl = baseurl +"storeFbShareData";

    public static String Key = "YOUR_API_KEY";

    /**
     * Only network, parse and timeout failures show a toast. Server and auth failures produce no
     * message. Toasts need a thread with a Looper, so call this from the main thread.
     */
    public void errorHandling(Context context, VolleyError error){
        if (error instanceof NetworkError) {
            Toast.makeText(context,"Check your network connection!", Toast.LENGTH_LONG).show();
        } else if (error instanceof ServerError) {
            // no message for server errors
        } else if (error instanceof AuthFailureError) {
            // no message for auth failures
        } else if (error instanceof ParseError) {
            Toast.makeText(context,"Can not parse data!", Toast.LENGTH_LONG).show();
        } else if (error instanceof NoConnectionError) {
            Toast.makeText(context,"Please check your network connection!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            Toast.makeText(context,"Network connection error!", Toast.LENGTH_SHORT).show();
        }
    }
}
