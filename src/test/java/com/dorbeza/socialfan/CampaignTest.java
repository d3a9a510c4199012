/*
 * Drives the add-campaign forms for Facebook, Twitter, YouTube likes and YouTube views, plus the
 * My Campaigns list, by clicking through the UI against the shared backend. A typical test opens a
 * form with addCampaignTab, enters the target and walks the profile dialog to the price list in
 * confirm, then orders a row with order and reads the alert title. It then checks the spent
 * credits in SessionManager, the row in the local DBHandler table, the backend's campaign list,
 * and that a different user is now offered the campaign.
 */
package com.dorbeza.socialfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbeza.socialfan.Fragment.FragmentAddFbCampaign;
import com.dorbeza.socialfan.Model.CampaignUsersModel;
import com.dorbeza.socialfan.helper.DBHandler;
import com.dorbeza.socialfan.helper.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest extends AppTest {

    /**
     * Each call logs in a new user, so every test starts with fresh balances.
     */
    private static MainActivity addCampaignTab(int tab) throws Exception {
        MainActivity main = MainScreenTest.loggedInMain();
        MainScreenTest.show(main, R.id.menu_add_campaign);
        main.findViewById(tab).performClick();
        // One looper pass lets the fragment switch triggered by the tab click complete before its
        // views are looked up.
        waitFor(() -> true);
        return main;
    }

    /**
     * Waits for the most recent dialog that is both showing and contains the given view, which
     * distinguishes the profile dialog from the price list dialog that replaces it.
     */
    private static Dialog dialogWith(final int view) {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(view) != null ? dialog : null;
        });
    }

    /** Types the target, saves, confirms the profile, and returns the price list dialog. */
    private static Dialog confirm(MainActivity main, int field, String text, int save, String title) {
        ((EditText) main.findViewById(field)).setText(text);
        // Saving looks the target up over the network, so the profile dialog only appears after
        // waitFor has run the looper.
        main.findViewById(save).performClick();
        Dialog profile = dialogWith(R.id.confirm_profile);
        // The title comes from the fetched page, so this proves the right target was read.
        assertEquals(title, ((TextView) profile.findViewById(R.id.profile_title)).getText().toString());
        profile.findViewById(R.id.confirm_profile).performClick();
        // Confirming replaces the profile dialog with the price list.
        return dialogWith(R.id.campaign_listview);
    }

    /** Orders the package in the given row of the price list and returns the alert's title. */
    private static String order(Dialog prices, int row, String points) {
        ListView list = prices.findViewById(R.id.campaign_listview);
        // Builds the row straight from the adapter with no recycled view, so no layout pass of the
        // ListView is needed before clicking it.
        View view = list.getAdapter().getView(row, null, list);
        // The button text carries the price, for example "40 POINTS" on the first Facebook row.
        assertEquals(points + " POINTS", ((TextView) view.findViewById(R.id.campaign_order_btn)).getText().toString());
        view.findViewById(R.id.campaign_order_btn).performClick();
        // The SweetAlert title view identifies the success or failure alert.
        SweetAlertDialog alert = (SweetAlertDialog) dialogWith(cn.pedant.SweetAlert.R.id.title_text);
        return ((TextView) alert.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    /**
     * Returns the first campaign owned by the logged-in user, which is the one this test just
     * ordered.
     */
    private static Backend.Campaign ownCampaign(MainActivity main) {
        for (Backend.Campaign c : backend.campaigns) {
            if (c.owner.equals(new SessionManager(main).getUsername())) {
                return c;
            }
        }
        throw new AssertionError("no campaign");
    }

    private static void offeredToAnotherUser(String service, String type, String url) throws Exception {
        // A brand-new user asks for a campaign of that service and type; getting back the ordered
        // URL proves the campaign reached the shared pool.
        JsonObject offer = api("getCampaign", "username", newUser(), "service", service, "type", type);
        assertEquals(url, offer.getAsJsonObject("success").get("media_url").getAsString());
    }

    @Test
    public void facebookPageCampaign() throws Exception {
        // Clears the shared list so ownCampaign and the offer check can only find this test's
        // campaign.
        backend.campaigns.clear();
        MainActivity main = addCampaignTab(R.id.facebook);
        // The page is served by the test backend itself, so the title lookup never leaves the
        // machine.
        String url = backend.url() + "fb/page/sunny-bakery";
        Dialog prices = confirm(main, R.id.post_edittext, url, R.id.btn_save_now, "Sunny Bakery");

        assertEquals("SUCCESS!", order(prices, 0, "40"));
        // The Facebook balance starts at 50, and the first package costs 40, leaving 10.
        assertEquals(10, new SessionManager(main).getFb_credits());
        List<CampaignUsersModel> stored = new DBHandler(main).getAllContacts();
        // The stored media id is the last path segment of the URL.
        assertEquals("sunny-bakery", stored.get(0).getMedia_id());
        assertEquals("1", stored.get(0).getType());
        // The first package asks for 10 actions on the target.
        assertEquals(10, ownCampaign(main).wanted);
        offeredToAnotherUser("fb", "1", url);
    }

    @Test
    public void twitterCampaignReadsTheProfilePage() throws Exception {
        backend.campaigns.clear();
        MainActivity main = addCampaignTab(R.id.twitter);
        // The Twitter form takes a handle, not a URL, and the profile title "Alice" is read from
        // the page for that handle.
        Dialog prices = confirm(main, R.id.tw_edittext, "alice_tw", R.id.tw_save_now, "Alice");

        assertEquals("SUCCESS!", order(prices, 0, "40"));
        assertEquals(10, new SessionManager(main).getTw_credits());
        // The campaign stores a full profile URL built from the handle.
        assertEquals("https://www.twitter.com/alice_tw", ownCampaign(main).media_url);
        offeredToAnotherUser("tw", "1", "https://www.twitter.com/alice_tw");
    }

    @Test
    public void youtubeLikeCampaign() throws Exception {
        backend.campaigns.clear();
        MainActivity main = addCampaignTab(R.id.youtube);
        String url = backend.url() + "yt/video/cooking-101";
        Dialog prices = confirm(main, R.id.yt_edittext, url, R.id.yt_save_now, "Cooking 101");

        // The first YouTube package costs 30, so the 50-point balance drops to 20.
        assertEquals("SUCCESS!", order(prices, 0, "30"));
        assertEquals(20, new SessionManager(main).getYt_credits());
        // YouTube likes are type "0", as opposed to type "1" for a Facebook page.
        offeredToAnotherUser("yt", "0", url);
    }

    @Test
    public void youtubeViewsCampaignShowsTheViewsBalance() throws Exception {
        backend.campaigns.clear();
        MainActivity main = addCampaignTab(R.id.ytview);
        String url = backend.url() + "yt/video/cooking-101";
        Dialog prices = confirm(main, R.id.ytview_edittext, url, R.id.ytview_save_now, "Cooking 101");

        // Row 1 costs 25 points, so the 50 view points drop to 25.
        assertEquals("SUCCESS!", order(prices, 1, "25"));
        prices.findViewById(R.id.close).performClick();
        // The form's balance label only shows the new value once the price list has been closed.
        assertEquals("25", ((TextView) main.findViewById(R.id.promote_ytview_point)).getText().toString());
        offeredToAnotherUser("ytv", "0", url);
    }

    @Test
    public void myCampaignsOrderAgainAndDelete() throws Exception {
        MainActivity main = MainScreenTest.loggedInMain();
        // Seeds the local table directly, so the list has a row without going through an order
        // first.
        CampaignUsersModel target = new CampaignUsersModel();
        target.setMedia_id("chef-channel");
        target.setService("yt");
        target.setType("1");
        target.setTitle("Chef Channel");
        target.setPost_url(backend.url() + "yt/channel/chef-channel");
        new DBHandler(main).addContact(target);
        MainScreenTest.show(main, R.id.menu_my_campaigns);

        ListView list = main.findViewById(R.id.campaign_user_list);
        View row = list.getAdapter().getView(0, null, list);
        // Service "yt" with type "1" is labelled as channel subscribers.
        assertEquals("Youtube Channel Subscribers", ((TextView) row.findViewById(R.id.campaign_type)).getText().toString());
        assertEquals("Chef Channel", ((TextView) row.findViewById(R.id.campaign_title)).getText().toString());

        row.findViewById(R.id.order_layout).performClick();
        // Ordering again from the row opens the same price list; the first row here costs 50
        // points.
        assertEquals("SUCCESS!", order(dialogWith(R.id.campaign_listview), 0, "50"));
        // 50 - 50 leaves 0.
        assertEquals(0, new SessionManager(main).getYt_credits());

        row.findViewById(R.id.order_con_layout_delete).performClick();
        // Deleting asks for confirmation first; only the confirm button removes the row.
        dialogWith(cn.pedant.SweetAlert.R.id.confirm_button).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The adapter and the local table must both be empty after the deletion.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new DBHandler(main).getAllContacts().isEmpty());

        // deleteTable leaves the price list table empty as well.
        new DBHandler(main).deleteTable();
        assertTrue(new DBHandler(main).getCampaignPriceList().isEmpty());
    }

    @Test
    public void backReturnsToThePreviousFormAndKeepsTheFirst() throws Exception {
        MainActivity main = addCampaignTab(R.id.twitter);
        FragmentManager manager = main.getFragmentManager();

        // Opening the Twitter form pushed it on the back stack, so one pop returns to the Facebook
        // form.
        assertTrue(manager.popBackStackImmediate());
        assertTrue(manager.findFragmentById(R.id.frag_addnew) instanceof FragmentAddFbCampaign);
        // The first form was never put on the back stack, so a second pop has nothing to undo and
        // the form stays.
        assertFalse(manager.popBackStackImmediate());
        assertTrue(manager.findFragmentById(R.id.frag_addnew) instanceof FragmentAddFbCampaign);
    }

    @Test
    public void emptyMalformedAndUnaffordableCampaignsAreRefused() throws Exception {
        MainActivity main = addCampaignTab(R.id.facebook);
        // An empty field is refused locally, so the toast is already there without running the
        // looper.
        main.findViewById(R.id.btn_save_now).performClick();
        assertEquals("Please enter URL", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.post_edittext)).setText("sunny bakery");
        main.findViewById(R.id.btn_save_now).performClick();
        assertEquals("URL is not valid", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.twitter).performClick();
        // One looper pass lets the Twitter form replace the Facebook one.
        waitFor(() -> true);
        ((EditText) main.findViewById(R.id.tw_edittext)).setText("nobody_tw");
        main.findViewById(R.id.tw_save_now).performClick();
        // An unknown handle is only discovered after the network lookup, so the test waits for the
        // toast.
        waitFor(() -> ShadowToast.showedToast("Please check URL, something went wrong"));
        // Whatever dialog was shown last must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.facebook).performClick();
        waitFor(() -> true);

        Dialog prices = confirm(main, R.id.post_edittext, backend.url() + "fb/page/sunny-bakery", R.id.btn_save_now, "Sunny Bakery");
        // Row 3 costs 400 points, far above the 50 available, so the order is refused.
        assertEquals("Failure!", order(prices, 3, "400"));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text))
                .getText().toString().startsWith("You need 400 points"));
        // A refused order leaves the balance untouched.
        assertEquals(50, new SessionManager(main).getFb_credits());
    }
}
