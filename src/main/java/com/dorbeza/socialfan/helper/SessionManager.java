/*
 * Keeps the app's session and server-supplied settings in two different stores. Most values live
 * in one private SharedPreferences file: each getter reads one key and falls back to an empty
 * string or to 1 when the key was never written, and each setter puts one key and then calls
 * apply(). The credit counts, the premium flag, share points, the shared URL and the offer list
 * are kept in static fields instead. Those are shared by every instance, held only in memory, and
 * reset when the process ends. An instance must be built with a Context before any
 * preference-backed method is called.
 */
package com.dorbeza.socialfan.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    /**
     * In-memory state. The setters write these through this., but because the fields are static, a
     * write from one instance is seen by every other instance. Nothing here copies them into the
     * preference file, so in a fresh process the ints start at 0 and the URL starts at null.
     */
    private static int is_premium;
    private static int vip_credits;
    private static int ig_credits;
    private static int fb_credits;
    private static int yt_credits;
    private static int tw_credits;
    private static int yt_view_credits;
    private static int share_points;
    private static String shared_url_fb;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context context;

    // Shared context_preference mode
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "socialfan";

    /**
     * These constants are key names in the preference file, not values. Changing one of these
     * strings leaves anything stored under the old key unreachable, and the matching getter then
     * returns its default.
     */
    private static String USERNAME = "username";
    private static String PASSWORD = "password";
    private static String UNIQUE_CODE = "unique_code";
    private static String SHARE_FB_USERNAME = "sh_fb_username";
    private static String SHARE_FB_USERNAME_IMAGE = "sh_fb_username_image";
    private static String SHARE_FB_PROFILE_NAME = "sh_fb_profile_name";
    private static String SHARE_FB_PROFILE_ID = "sh_fb_profile_id";


    private static String IS_PRO = "is_pro";
    private static String PRO_EXPIRE = "pro_expire";
    private static String OTHER_SERVICES_LINK = "other_services_link";

    private static String PAYPAL_PAYMENT_LINK = "paypal_payment_link";
    private static String FAQ_LINK = "faq_link";
    private static String NEWS_LINK = "news_link";

    private static String FBLK_PATTERN = "fblk_pattern";
    private static String FBFL_PATTERN = "fbfl_pattern";
    private static String FBSH_PATTERN = "fbsh_pattern";
    private static String YTLK_PATTERN = "ytlk_pattern";
    private static String YTFL_PATTERN = "ytfl_pattern";
    private static String TWFL_PATTERN = "twfl_pattern";

    private static String IMAGE_BASE = "image_base";
    private static String IMAGE_URL = "image_url";

    private static String ID_BASE = "id_base";
    private static String ID_NUMBER = "id_number";
    private static String TITLE_BASE = "title_base";
    /**
     * The constant is named TITLE_NAME, but the key text is title_number. getTitle_name and
     * setTitle_name both use this constant, so they still read and write the same entry.
     */
    private static String TITLE_NAME = "title_number";

    private static String FOLLOWERS_BASE = "followers_base";
    private static String FOLLOWERS_COUNT = "followers_count";

    private static String FB_MATCH_SH_PRE = "fb_match_sh_pre";
    private static String FB_MATCH_SH_POST = "fb_match_sh_post";
    private static String FB_MATCH_FL_PRE = "fb_match_fl_pre";
    private static String FB_MATCH_FL_POST = "fb_match_fl_post";
    private static String FB_MATCH_LK_PRE = "fb_match_lk_pre";
    private static String FB_MATCH_LK_POST = "fb_match_lk_post";
    private static String TW_MATCH_PRE = "tw_match_pre";
    private static String TW_MATCH_POST = "tw_match_post";
    private static String YT_MATCH_LK_PRE  = "yt_match_lk_pre";
    private static String YT_MATCH_LK_POST = "yt_match_lk_post";
    private static String YT_MATCH_SUB_PRE = "yt_match_sub_pre";
    private static String YT_MATCH_SUB_POST = "yt_match_sub_post";

    private static String PPAL_IN_CLIENT_ID = "ppal_in_client_id";
    private static String PPAL_OTHER_CLIENT_ID = "ppal_other_client_id";

    private static String CREDITS_TWFL = "credits_twfl";
    private static String CREDITS_FBFL = "credits_fbfl";
    private static String CREDITS_FBLK = "credits_fblk";
    private static String CREDITS_YTLK = "credits_ytlk";
    private static String CREDITS_YTFL = "credits_ytfl";
    private static String CREDITS_YTVW = "credits_ytvw";

    private static String ACTIVITY_CREDITS_TWFL = "activity_credits_twfl";
    private static String ACTIVITY_CREDITS_FBFL = "activity_credits_fbfl";
    private static String ACTIVITY_CREDITS_FBLK = "activity_credits_fblk";
    private static String ACTIVITY_CREDITS_YTLK = "activity_credits_ytlk";
    private static String ACTIVITY_CREDITS_YTFL = "activity_credits_ytfl";
    private static String ACTIVITY_CREDITS_YTVW = "activity_credits_ytvw";

    private static String PAYPAL_PAYMENT_SHOW = "paypal_payment_show";
    private static String USER_COUNTRY = "user_country";
    /**
     * Created once when the class loads, so getVip_offers returns an empty, non-null list until
     * setVip_offers replaces it.
     */
    private static List<String> vip_offers = new ArrayList<>();
    private static String FB_TOKEN = "fb_token";
    private static String HELP_LINK = "help_link";

    // Constructor
    public SessionManager(Context context) {
        this.context = context;
        // Every instance opens the same file, so all instances read and write the same stored
        // values.
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the whole life of the instance and reused by every setter. Each
        // setter calls apply() right after its put, so no change is left pending for a later call.
        editor = pref.edit();
    }

    public String getFblkPattern() {
        // Returns an empty string rather than null when the key is absent, so callers can test
        // isEmpty() without a null check.
        return pref.getString(FBLK_PATTERN, "");
    }

    public void setFblkPattern(String fblkPattern) {
        // On Android's editor, putting a null string removes the key, so after
        // setFblkPattern(null) the getter returns the empty default again.
        editor.putString(FBLK_PATTERN, fblkPattern);
        // apply() updates the in-memory map at once and writes to disk in the background. A get
        // right after this sees the new value even before the write finishes, and a failed disk
        // write is not reported back to the caller.
        editor.apply();
    }

    public String getFbflPattern() {
        return pref.getString(FBFL_PATTERN, "");
    }

    public void setFbflPattern(String fbflPattern) {
        editor.putString(FBFL_PATTERN, fbflPattern);
        editor.apply();
    }

    public void setFbshPattern(String fbshPattern) {
        editor.putString(FBSH_PATTERN, fbshPattern);
        editor.apply();
    }

    public String getFbshPattern() {
        return pref.getString(FBSH_PATTERN, "");
    }

    public String getYtlkPattern() {
        return pref.getString(YTLK_PATTERN, "");
    }

    public void setYtlkPattern(String ytlkPattern) {
        editor.putString(YTLK_PATTERN, ytlkPattern);
        editor.apply();
    }


    public String getYtflPattern() {
        return pref.getString(YTFL_PATTERN, "");
    }

    public void setYtflPattern(String ytflPattern) {
        editor.putString(YTFL_PATTERN, ytflPattern);
        editor.apply();
    }

    public String getTwflPattern() {
        return pref.getString(TWFL_PATTERN, "");
    }

    public void setTwflPattern(String twflPattern) {
        editor.putString(TWFL_PATTERN, twflPattern);
        editor.apply();
    }

    public int getTw_credits() {
        // Reads the static field, not the preference file. The result is whatever the last
        // setTw_credits call in this process stored, or 0 if there was none.
        return tw_credits;
    }


    public void setTw_credits(int tw_credits) {
        // Using this. on a static field still writes the one class-wide copy, so every
        // SessionManager sees the new count.
        this.tw_credits = tw_credits;
    }

    public String getUsername() {
        return pref.getString(USERNAME, "");
    }

    public void setUsername(String username) {
        editor.putString(USERNAME, username);
        editor.apply();
    }

    public String getPassword() {
        return pref.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        editor.putString(PASSWORD, password);
        editor.apply();
    }

    public String getUnique_code() {
        return pref.getString(UNIQUE_CODE, "");
    }

    public void setUnique_code(String unique_code) {
        editor.putString(UNIQUE_CODE, unique_code);
        editor.apply();
    }

    /**
     * Same pattern as the other credit counts: the value lives only in the static field and is
     * lost on restart.
     */
    public int getVip_credits() {
        return vip_credits;
    }

    public void setVip_credits(int vip_credits) {
        this.vip_credits = vip_credits;
    }

    public int getIg_credits() {
        return ig_credits;
    }

    public void setIg_credits(int ig_credits) {
        this.ig_credits = ig_credits;
    }


    public int getYt_credits() {
        return yt_credits;
    }

    public void setYt_credits(int yt_credits) {
        this.yt_credits = yt_credits;
    }

    public int getFb_credits() {
        return fb_credits;
    }

    public void setFb_credits(int fb_credits) {
        this.fb_credits = fb_credits;
    }

    public int getYt_view_credits() {
        return yt_view_credits;
    }

    public void setYt_view_credits(int yt_view_credits) {
        this.yt_view_credits = yt_view_credits;
    }

    /**
     * Kept only in memory, unlike getIs_pro. After a restart this returns 0 while getIs_pro still
     * returns the stored value.
     */
    public int getIs_premium() {
        return this.is_premium;
    }

    public void setIs_premium(int is_premium) {
        this.is_premium = is_premium;
    }

    public int getIs_pro() {
        // Defaults to 1, not 0. On a fresh install with no setIs_pro call yet, this returns 1.
        return  pref.getInt(IS_PRO, 1);
    }

    public void setIs_pro(int is_pro) {
        editor.putInt(IS_PRO, is_pro);
        editor.apply();
    }


    /**
     * Stored as a plain string. Nothing here parses or compares it, so any expiry logic belongs to
     * the caller.
     */
    public String getPro_expire() {
        return pref.getString(PRO_EXPIRE, "");
    }

    public void setPro_expire(String pro_expire) {
        editor.putString(PRO_EXPIRE, pro_expire);
        editor.apply();
    }


    public String getOther_services_link() {
        return pref.getString(OTHER_SERVICES_LINK, "");
    }

    public void setOther_services_link(String other_services_link) {
        editor.putString(OTHER_SERVICES_LINK, other_services_link);
        editor.apply();
    }


    public String getFaqLink() {
        return pref.getString(FAQ_LINK, "");
    }

    public void setFaqLink(String faqLink) {
        editor.putString(FAQ_LINK, faqLink);
        editor.apply();
    }

    public String getNewsLink() {
        return pref.getString(NEWS_LINK, "");
    }

    public void setNewsLink(String newsLink) {
        editor.putString(NEWS_LINK, newsLink);
        editor.apply();
    }


    public String getPaypal_payment_link() {
        return pref.getString(PAYPAL_PAYMENT_LINK, "");
    }

    public void setPaypal_payment_link(String paypal_payment_link) {
        editor.putString(PAYPAL_PAYMENT_LINK, paypal_payment_link);
        editor.apply();
    }

    /**
     * The base and url, title, id and followers values are separate keys. Setting one value of a
     * pair leaves the other exactly as it was.
     */
    public String getImage_base() {
        return pref.getString(IMAGE_BASE, "");
    }

    public void setImage_base(String image_base) {
        this.editor.putString(IMAGE_BASE, image_base);
        editor.apply();
    }

    public String getImage_url() {
        return pref.getString(IMAGE_URL, "");
    }

    public void setImage_url(String image_url) {
        this.editor.putString(IMAGE_URL, image_url);
        editor.apply();
    }

    public String getTitle_base() {
        return pref.getString(TITLE_BASE, "");
    }

    public void setTitle_base(String title_base) {
        this.editor.putString(TITLE_BASE, title_base);
        editor.apply();
    }

    public String getTitle_name() {
        return pref.getString(TITLE_NAME, "");
    }

    public void setTitle_name(String title_name) {
        this.editor.putString(TITLE_NAME, title_name);
        editor.apply();
    }

    public String getId_base() {
        return pref.getString(ID_BASE, "");
    }

    public void setId_base(String id_base) {
        this.editor.putString(ID_BASE, id_base);
        editor.apply();
    }

    public String getId_number() {
        return pref.getString(ID_NUMBER, "");
    }

    public void setId_number(String id_number) {
        this.editor.putString(ID_NUMBER, id_number);
        editor.apply();
    }

    public String getFollowers_base() {
        return pref.getString(FOLLOWERS_BASE, "");
    }

    public void setFollowers_base(String followers_base) {
        this.editor.putString(FOLLOWERS_BASE, followers_base);
        editor.apply();
    }

    public String getFollowers_count() {
        return pref.getString(FOLLOWERS_COUNT, "");
    }

    public void setFollowers_count(String followers_count) {
        this.editor.putString(FOLLOWERS_COUNT, followers_count);
        editor.apply();
    }

    /**
     * Every integer key in this group defaults to 1 when unset. A stored 1 therefore cannot be
     * told apart from a key that was never written.
     */
    public int getFbMatchShPre() {
        return pref.getInt(FB_MATCH_SH_PRE, 1);
    }

    public void setFbMatchShPre(int fbMatchShPre) {
        this.editor.putInt(FB_MATCH_SH_PRE, fbMatchShPre);
        editor.apply();
    }

    public int getFbMatchShPost() {
        return pref.getInt(FB_MATCH_SH_POST, 1);
    }

    public void setFbMatchShPost(int fbMatchShPost) {
        this.editor.putInt(FB_MATCH_SH_POST, fbMatchShPost);
        editor.apply();
    }

    public int getFbMatchFlPre() {
        return pref.getInt(FB_MATCH_FL_PRE, 1);
    }

    public void setFbMatchFlPre(int fbMatchFlPre) {
        this.editor.putInt(FB_MATCH_FL_PRE, fbMatchFlPre);
        editor.apply();
    }

    public int getFbMatchFlPost() {
        return pref.getInt(FB_MATCH_FL_POST, 1);
    }

    public void setFbMatchFlPost(int fbMatchFlPost) {
        this.editor.putInt(FB_MATCH_FL_POST, fbMatchFlPost);
        editor.apply();
    }

    public int getFbMatchLkPre() {
        return pref.getInt(FB_MATCH_LK_PRE, 1);
    }

    public void setFbMatchLkPre(int fbMatchLkPre) {
        this.editor.putInt(FB_MATCH_LK_PRE, fbMatchLkPre);
        editor.apply();
    }

    public int getFbMatchLkPost() {
        return pref.getInt(FB_MATCH_LK_POST, 1);
    }

    public void setFbMatchLkPost(int fbMatchLkPost) {
        this.editor.putInt(FB_MATCH_LK_POST, fbMatchLkPost);
        editor.apply();
    }

    /**
     * Same scheme as the Facebook match values: one int per key, default 1, written with apply().
     */
    public int getTwMatchPre() {
        return pref.getInt(TW_MATCH_PRE, 1);
    }

    public void setTwMatchPre(int twMatchPre) {
        this.editor.putInt(TW_MATCH_PRE, twMatchPre);
        editor.apply();
    }

    public int getTwMatchPost() {
        return pref.getInt(TW_MATCH_POST, 1);
    }

    public void setTwMatchPost(int twMatchPost) {
        this.editor.putInt(TW_MATCH_POST, twMatchPost);
        editor.apply();
    }

    public int getYtMatchLkPre() {
        return pref.getInt(YT_MATCH_LK_PRE, 1);
    }

    public void setYtMatchLkPre(int ytMatchLkPre) {
        this.editor.putInt(YT_MATCH_LK_PRE, ytMatchLkPre);
        editor.apply();
    }

    public int getYtMatchLkPost() {
        return pref.getInt(YT_MATCH_LK_POST, 1);
    }

    public void setYtMatchLkPost(int ytMatchLkPost) {
        this.editor.putInt(YT_MATCH_LK_POST, ytMatchLkPost);
        editor.apply();
    }

    /**
     * The getter for the post value comes before the one for the pre value here. The order has no
     * effect, since each method touches only its own key.
     */
    public int getYtMatchSubPost() {
        return pref.getInt(YT_MATCH_SUB_POST, 1);
    }

    public void setYtMatchSubPost(int ytMatchSubPost) {
        this.editor.putInt(YT_MATCH_SUB_POST, ytMatchSubPost);
        editor.apply();
    }

    public int getYtMatchSubPre() {
        return pref.getInt(YT_MATCH_SUB_PRE, 1);
    }

    public void setYtMatchSubPre(int ytMatchSubPre) {
        this.editor.putInt(YT_MATCH_SUB_PRE, ytMatchSubPre);
        editor.apply();
    }


    /**
     * Two separate client id strings under different keys. Each returns an empty string until it
     * has been set.
     */
    public String getPpalInClientId() {
        return pref.getString(PPAL_IN_CLIENT_ID, "");
    }

    public void setPpalInClientId(String ppalInClientId) {
        this.editor.putString(PPAL_IN_CLIENT_ID, ppalInClientId);
        editor.apply();
    }

    public String getPpalOtherClientId() {
        return pref.getString(PPAL_OTHER_CLIENT_ID, "");
    }

    public void setPpalOtherClientId(String ppalOtherClientId) {
        this.editor.putString(PPAL_OTHER_CLIENT_ID, ppalOtherClientId);
        editor.apply();
    }

    /**
     * Persisted per-service credit values, defaulting to 1 when unset. They are separate from the
     * in-memory tw_credits, fb_credits and yt_credits fields above, and setting one does not
     * change the other.
     */
    public int getCREDITS_twfl() {
        return pref.getInt(CREDITS_TWFL, 1);
    }

    public void setCREDITS_twfl(int CREDITS_twfl) {
        this.editor.putInt(CREDITS_TWFL, CREDITS_twfl);
        editor.apply();
    }

    public int getCREDITS_fbfl() {
        return pref.getInt(CREDITS_FBFL, 1);
    }

    public void setCREDITS_fbfl(int CREDITS_fbfl) {
        this.editor.putInt(CREDITS_FBFL, CREDITS_fbfl);
        editor.apply();
    }

    public int getCREDITS_fblk() {
        return pref.getInt(CREDITS_FBLK, 1);
    }

    public void setCREDITS_fblk(int CREDITS_fblk) {
        this.editor.putInt(CREDITS_FBLK, CREDITS_fblk);
        editor.apply();
    }

    public int getCREDITS_ytlk() {
        return pref.getInt(CREDITS_YTLK, 1);
    }

    public void setCREDITS_ytlk(int CREDITS_ytlk) {
        this.editor.putInt(CREDITS_YTLK, CREDITS_ytlk);
        editor.apply();
    }

    public int getCREDITS_ytfl() {
        return pref.getInt(CREDITS_YTFL, 1);
    }

    public void setCREDITS_ytfl(int CREDITS_ytfl) {
        this.editor.putInt(CREDITS_YTFL, CREDITS_ytfl);
        editor.apply();
    }

    public int getCREDITS_ytvw() {
        return pref.getInt(CREDITS_YTVW, 1);
    }

    public void setCREDITS_ytvw(int CREDITS_ytvw) {
        this.editor.putInt(CREDITS_YTVW, CREDITS_ytvw);
        editor.apply();
    }

    /**
     * TAG is static and can be reassigned, so setTAG changes the tag returned to every caller of
     * getTAG in the process.
     */
    public static String getTAG() {
        return TAG;
    }

    public static void setTAG(String TAG) {
        SessionManager.TAG = TAG;
    }

    /**
     * Another set of per-service ints under activity_credits_ keys, with the same default of 1.
     * Nothing in this class links them to the CREDITS_ values.
     */
    public int getActivityCreditsTwfl() {
        return pref.getInt(ACTIVITY_CREDITS_TWFL, 1);
    }

    public void setActivityCreditsTwfl(int activityCreditsTwfl) {
        this.editor.putInt(ACTIVITY_CREDITS_TWFL, activityCreditsTwfl);
        editor.apply();
    }

    public int getActivityCreditsFbfl() {
        return pref.getInt(ACTIVITY_CREDITS_FBFL, 1);
    }

    public void setActivityCreditsFbfl(int activityCreditsFbfl) {
        this.editor.putInt(ACTIVITY_CREDITS_FBFL, activityCreditsFbfl);
        editor.apply();
    }

    public int getActivityCreditsFblk() {
        return pref.getInt(ACTIVITY_CREDITS_FBLK, 1);
    }

    public void setActivityCreditsFblk(int activityCreditsFblk) {
        this.editor.putInt(ACTIVITY_CREDITS_FBLK, activityCreditsFblk);
        editor.apply();
    }

    public int getActivityCreditsYtlk() {
        return pref.getInt(ACTIVITY_CREDITS_YTLK, 1);
    }

    public void setActivityCreditsYtlk(int activityCreditsYtlk) {
        this.editor.putInt(ACTIVITY_CREDITS_YTLK, activityCreditsYtlk);
        editor.apply();
    }

    public int getActivityCreditsYtfl() {
        return pref.getInt(ACTIVITY_CREDITS_YTFL, 1);
    }

    public void setActivityCreditsYtfl(int activityCreditsYtfl) {
        this.editor.putInt(ACTIVITY_CREDITS_YTFL, activityCreditsYtfl);
        editor.apply();
    }

    public int getActivityCreditsYtvw() {
        return pref.getInt(ACTIVITY_CREDITS_YTVW, 1);
    }

    public void setActivityCreditsYtvw(int activityCreditsYtvw) {
        this.editor.putInt(ACTIVITY_CREDITS_YTVW, activityCreditsYtvw);
        editor.apply();
    }

    /**
     * An int flag defaulting to 1. An unset key reads the same as a stored 1, so a caller that
     * checks for 1 treats a fresh install as enabled.
     */
    public int getPaypalPaymentShow() {
        return pref.getInt(PAYPAL_PAYMENT_SHOW, 1);
    }

    public void setPaypalPaymentShow(int paypalPaymentShow) {
        this.editor.putInt(PAYPAL_PAYMENT_SHOW, paypalPaymentShow);
        editor.apply();
    }

    /**
     * Empty string when unset. The value is whatever string the caller stored; no format is
     * checked here.
     */
    public String getUserCountry() {
        return pref.getString(USER_COUNTRY, "");
    }

    public void setUserCountry(String userCountry) {
        this.editor.putString(USER_COUNTRY, userCountry);
        editor.apply();
    }

    /**
     * Holds the token written by the instance-ID service's onTokenRefresh. It stays empty until
     * that service has stored one.
     */
    public String getFbToken() {
        return pref.getString(FB_TOKEN, "");
    }

    public void setFbToken(String fbToken) {
        this.editor.putString(FB_TOKEN, fbToken);
        editor.apply();
    }

    /**
     * Returns the static list itself, not a copy. A caller that adds or removes items changes what
     * every instance returns.
     */
    public List<String> getVip_offers() {
        return vip_offers;
    }

    public void setVip_offers(List<String> vipOffers) {
        // Keeps a reference to the caller's list. Later changes to that list show through
        // getVip_offers, and passing null makes later calls return null instead of the initial
        // empty list.
        this.vip_offers = vipOffers;
    }

    public String getHelpLink() {
        return pref.getString(HELP_LINK, "");
    }

    public void setHelpLink(String helpLink) {
        this.editor.putString(HELP_LINK, helpLink);
        editor.apply();
    }

    /**
     * Backed by the static shared_url_fb, which starts as null. This returns null until
     * setSharedUrl is called in the current process, unlike the preference getters, which return
     * an empty string.
     */
    public String getSharedUrl() {
        return shared_url_fb;
    }

    public void setSharePoints(int share_points) {
        this.share_points = share_points;
    }
    /**
     * Starts at 0 in every new process because share_points is never written to the preference
     * file.
     */
    public int getSharePoints() {
        return share_points;
    }


    /**
     * Replaces the class-wide URL that every instance returns from getSharedUrl.
     */
    public void setSharedUrl(String shared_url_fb) {
        this.shared_url_fb = shared_url_fb;
    }

    /**
     * The Facebook share profile fields are stored in the preference file, unlike the share URL
     * and share points, so they survive a restart.
     */
    public String getFbShareUsername() {
        return pref.getString(SHARE_FB_USERNAME, "");
    }

    public void setFbShareUsername(String username) {
        editor.putString(SHARE_FB_USERNAME, username);
        editor.apply();
    }

    public String getFbShareUsernameImage() {
        return pref.getString(SHARE_FB_USERNAME_IMAGE, "");
    }

    public void setFbShareUsernameImage(String usernameImage) {
        editor.putString(SHARE_FB_USERNAME_IMAGE, usernameImage);
        editor.apply();
    }

    public String getFbShareProfileName() {
        return pref.getString(SHARE_FB_PROFILE_NAME, "");
    }

    public void setFbShareProfileName(String profileName) {
        editor.putString(SHARE_FB_PROFILE_NAME, profileName);
        editor.apply();
    }

    /**
     * The id is stored as a string, so numeric ids keep their exact digits. An unset id reads as
     * empty, not as 0.
     */
    public String getFbShareProfileId() {
        return pref.getString(SHARE_FB_PROFILE_ID, "");
    }

    public void setFbShareProfileId(String profileId) {
        editor.putString(SHARE_FB_PROFILE_ID, profileId);
        // Written with apply() like the other share fields. The four share values are set
        // independently, so a reader may see some updated and others still empty.
        editor.apply();
    }




}
