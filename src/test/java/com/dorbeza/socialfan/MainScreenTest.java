/*
 * Drives MainActivity under Robolectric after a login, checking the Earn tabs, each options-menu
 * screen and its title, the campaign prices that login stores, the add-account page, the
 * push-token service and VIP-point transfers. loggedInMain and show are the entry points the other
 * screen tests reuse: a test first gets a logged-in activity, then picks a menu item through show,
 * which settles the main looper before returning the fragment. Titles and the VIP header are read
 * from MainActivity's static views, so they reflect whichever screen was shown last.
 */
package com.dorbeza.socialfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbeza.socialfan.Activity.AddAccountWebViewActivity;
import com.dorbeza.socialfan.Fragment.FragmentAddAccount;
import com.dorbeza.socialfan.Fragment.FragmentAddCampaignMain;
import com.dorbeza.socialfan.Fragment.FragmentCampaignList;
import com.dorbeza.socialfan.Fragment.FragmentMyPoints;
import com.dorbeza.socialfan.Fragment.FragmentPurchasePro;
import com.dorbeza.socialfan.Fragment.FragmentPurchaseVIPPoints;
import com.dorbeza.socialfan.Fragment.FragmentShare;
import com.dorbeza.socialfan.Model.PromotePriceModel;
import com.dorbeza.socialfan.helper.DBHandler;
import com.dorbeza.socialfan.helper.SessionManager;
import com.dorbeza.socialfan.helper.SocialFBInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /** Logs a new user in and opens the main screen as login does. */
    static MainActivity loggedInMain() throws Exception {
        Intent intent = LoginTest.logIn(newUser(), "secret1");
        // setup() runs create, start and resume, so the views exist and the screen's first
        // requests are under way before any check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> true);
        // Pops every queued started-for-result intent, so a later getNextStartedActivityForResult,
        // as in ShareTest, returns only one that the screen started itself; the loop condition
        // does all the work.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // login's own start of this screen is not one the screen made
        }
        return main;
    }

    /**
     * Selects a menu item as the toolbar would and returns the fragment that ends up in
     * main_container, or null when the item puts none there, as R.id.menu_earn does.
     */
    static android.app.Fragment show(MainActivity main, int menuItem) {
        // The PopupMenu only supplies an empty Menu; onCreateOptionsMenu fills it with the
        // activity's own items, so findItem finds the real ids.
        android.view.Menu menu = new android.widget.PopupMenu(main, main.findViewById(R.id.title)).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(menuItem));
        // Fragment transactions and posted work run on the main looper; without idling,
        // findFragmentById could still return the previous screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void mainShowsVipTabsAndEveryScreen() throws Exception {
        MainActivity main = loggedInMain();

        // The new user's 100 VIP credits, shown with the "VIP " prefix.
        assertEquals("VIP 100", MainActivity.header_vip_points.getText().toString());
        ViewPager pager = main.findViewById(R.id.earn_pager);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // Tab titles in pager order; adding or reordering a tab changes this string.
        assertEquals("[FACEBOOK, TWITTER, YOUTUBE, YT VIEW]", tabs.toString());
        // Facebook points on the first tab: 50 for a new user.
        assertEquals("50", ((TextView) main.findViewById(R.id.home_fb_point)).getText().toString());

        assertTrue(show(main, R.id.menu_my_points) instanceof FragmentMyPoints);
        assertEquals("My Points", MainActivity.title.getText().toString());
        assertTrue(show(main, R.id.menu_earn_more) instanceof FragmentShare);
        assertEquals("Earn More", MainActivity.title.getText().toString());
        assertTrue(show(main, R.id.menu_add_campaign) instanceof FragmentAddCampaignMain);
        assertEquals("Add Campaign", MainActivity.title.getText().toString());
        // isShown needs the view and all its ancestors to be visible, so this checks that the Add
        // Campaign form is on screen and not just inflated.
        assertTrue(main.findViewById(R.id.promote_fb_point).isShown());
        assertTrue(show(main, R.id.menu_my_campaigns) instanceof FragmentCampaignList);
        assertTrue(show(main, R.id.menu_buy_vip) instanceof FragmentPurchaseVIPPoints);
        assertEquals("Buy VIP Points", MainActivity.title.getText().toString());
        assertTrue(show(main, R.id.menu_pro) instanceof FragmentPurchasePro);
        assertTrue(show(main, R.id.menu_add_accounts) instanceof FragmentAddAccount);
        assertEquals("Add Accounts", MainActivity.title.getText().toString());

        // Earn leaves main_container empty, shows the pager again and restores its title.
        assertEquals(null, show(main, R.id.menu_earn));
        assertTrue(pager.isShown());
        assertEquals("Earn Points", MainActivity.title.getText().toString());
    }

    @Test
    public void loginStoresTheCampaignPackages() throws Exception {
        loggedInMain();
        List<String> wanted = new ArrayList<>();
        // Reads the packages back from the app's local database, so this checks what login stored,
        // not what the server sent.
        for (PromotePriceModel price : new DBHandler(RuntimeEnvironment.getApplication()).getCampaignPriceList()) {
            wanted.add(price.getWanted());
        }
        // The wanted counts, in stored order.
        assertEquals("[10, 25, 50, 100]", wanted.toString());
    }

    @Test
    public void addAccountOpensTheChosenSignInPage() throws Exception {
        MainActivity main = loggedInMain();
        show(main, R.id.menu_add_accounts);

        // With nothing chosen, the button only toasts and starts no activity.
        main.findViewById(R.id.add_acc_button).performClick();
        assertEquals("Please select from above list and continue", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Choosing Twitter first makes the same button start the sign-in page.
        main.findViewById(R.id.tw_add).performClick();
        main.findViewById(R.id.add_acc_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started intent; building the activity from it lets the test
        // see which URL the page loads.
        AddAccountWebViewActivity page = Robolectric.buildActivity(AddAccountWebViewActivity.class, intent).setup().get();
        assertEquals("https://www.twitter.com/login",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.earn_points_webview)).getLastLoadedUrl());
        // The close button finishes the page.
        page.findViewById(R.id.earn_points_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void startingTheTokenServiceSavesTheToken() {
        // Flags 0 and start id 1; starting the service runs onTokenRefresh once, and the session
        // must then hold the token.
        Robolectric.buildService(SocialFBInstanceIDService.class).create().startCommand(0, 1);

        // FirebaseInstanceId keeps its first token, so this getToken returns the same value the
        // service read.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                new SessionManager(RuntimeEnvironment.getApplication()).getFbToken());
    }

    /** Taps the view as a finger does, so a disabled view ignores it. */
    private static void tap(View view) {
        // Down and up share one timestamp, so the pair reads as a quick tap and not as a long
        // press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Confirms the transfer with two quick taps, as on a slow network, and lets every answer arrive. */
    private static void transfer(MainActivity main, String credits, final String message) throws Exception {
        // Twitter is the target, so the credits move into the Twitter balance.
        main.findViewById(R.id.tw_select).performClick();
        main.findViewById(R.id.transfer_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.transfer_edittext)).setText(credits);
        // Clears earlier toasts, so the wait below matches only this transfer's answer.
        ShadowToast.reset();
        tap(dialog.findViewById(R.id.transfer_confirm));
        // Runs one main-thread task between the taps, so the first tap's work has begun before the
        // second arrives, as with a double tap on a slow network.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        // This second tap must be ignored; if it also reached the server, the balance would drop
        // twice.
        tap(dialog.findViewById(R.id.transfer_confirm));
        waitFor(() -> ShadowToast.showedToast(message));
        // Lets any remaining answer, such as one to a second request, land before the caller reads
        // balances.
        letAnswersArrive();
    }

    @Test
    public void transferMovesVipPointsToTwitter() throws Exception {
        MainActivity main = loggedInMain();
        show(main, R.id.menu_my_points);
        SessionManager session = new SessionManager(main);

        // 100 - 5 = 95 VIP and 50 + 5 = 55 Twitter; a second request from the double tap would
        // leave 90 and 60 instead.
        transfer(main, "5", "success");
        assertEquals("95", ((TextView) main.findViewById(R.id.vip_points)).getText().toString());
        assertEquals("55", ((TextView) main.findViewById(R.id.tw_mypoints)).getText().toString());
        // The header, the on-screen values and the session all follow the server's answer.
        assertEquals("VIP 95", MainActivity.header_vip_points.getText().toString());
        assertEquals(95, session.getVip_credits());
        assertEquals(55, session.getTw_credits());

        // 500 is more than 95, so the server refuses with the balance in its message and nothing
        // changes.
        transfer(main, "500", "You have only 95 VIP points");
        assertEquals("95", ((TextView) main.findViewById(R.id.vip_points)).getText().toString());
        assertEquals("55", ((TextView) main.findViewById(R.id.tw_mypoints)).getText().toString());
        assertEquals(55, session.getTw_credits());
    }
}
