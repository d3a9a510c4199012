/*
 * Covers earning points. Another user places a campaign through the API on a page served by the
 * backend. The logged-in user presses earn on a tab, the app reads that page and starts a web view
 * activity for result. The test builds that activity, optionally POSTs to the page to act as the
 * button press, closes it, advances the looper clock and hands the result back to MainActivity,
 * then checks toasts, balance labels and session credits. Other tests cover targets that are
 * removed, counts that fail after closing, unreadable pages that are reported, and leaving the
 * screen while a page is read.
 */
package com.dorbeza.socialfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorbeza.socialfan.Activity.EarnPointsWebViewActivity;
import com.dorbeza.socialfan.Activity.EarnPointsYTWebViewActivity;
import com.dorbeza.socialfan.helper.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EarnTest extends AppTest {

    @Before
    public void noCampaigns() {
        // Clears the shared campaign list so each test's queue holds only the campaigns it adds,
        // in the order it adds them.
        backend.campaigns.clear();
    }

    /** Another user orders a campaign on one of the stand-in's pages. */
    static void campaign(String service, String type, String page) throws Exception {
        // The media id is the last path segment, for example "sunny-bakery" from
        // "fb/page/sunny-bakery".
        String id = page.substring(page.lastIndexOf('/') + 1);
        // The campaign belongs to a fresh user asking for 5 actions, so it is never the logged-in
        // user's own campaign.
        assertEquals("200", api("addCampaign", "username", newUser(), "wanted", "5", "service", service,
                "type", type, "media_id", id, "media_url", backend.url() + page).get("response_code").getAsString());
    }

    /** Presses the page's button, as the user does in the web view. */
    static void press(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + page).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The body is empty; the request only has to reach the page and return 200.
        connection.getOutputStream().close();
        assertEquals(200, connection.getResponseCode());
    }

    static MainActivity earnTab(int tab) throws Exception {
        MainActivity main = MainScreenTest.loggedInMain();
        ((ViewPager) main.findViewById(R.id.earn_pager)).setCurrentItem(tab);
        waitFor(() -> true);
        return main;
    }

    static IntentForResult earn(final MainActivity main, int button) {
        main.findViewById(button).performClick();
        // Clicking earn reads the page over the network before starting the web view, so this
        // waits; taking the started intent also removes it from the queue.
        return waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
    }

    /** Opens the web view the tab started, presses the page's button or not, closes it and hands the result back. */
    static void actAndClose(MainActivity main, IntentForResult started, String page, boolean press) throws Exception {
        // YouTube campaigns start their own web view class, so the class named in the intent
        // decides which screen is built.
        Class<? extends Activity> screen = started.intent.getComponent().getClassName().endsWith("YTWebViewActivity")
                ? EarnPointsYTWebViewActivity.class : EarnPointsWebViewActivity.class;
        Activity web = Robolectric.buildActivity(screen, started.intent).setup().get();
        // The web view must have loaded the campaign page that the earn button chose.
        assertEquals(backend.url() + page, shadowOf((WebView) web.findViewById(R.id.earn_points_webview)).getLastLoadedUrl());
        if (press) {
            press(page);
        }
        // Clearing toasts here means later showedToast checks only see what closing produced.
        ShadowToast.reset();
        web.findViewById(R.id.earn_points_close).performClick();
        // Advances the main looper's clock by 18 seconds, so work that closing posted with a delay
        // runs now instead of in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        waitFor(web::isFinishing);
        // Robolectric does not pass results between separately built activities, so the result is
        // handed to MainActivity by hand.
        shadowOf(main).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void facebookPageLikeAddsTheActivityRate() throws Exception {
        campaign("fb", "1", "fb/page/sunny-bakery");
        MainActivity main = earnTab(0);
        // The like count before pressing is passed to the web view as "preCount" and compared with
        // the count after closing.
        int likes = backend.pages.get("fb/page/sunny-bakery").count;

        IntentForResult started = earn(main, R.id.earn_fb_btn);
        assertEquals(String.valueOf(likes), started.intent.getStringExtra("preCount"));
        actAndClose(main, started, "fb/page/sunny-bakery", true);

        assertTrue(ShadowToast.showedToast("2 points added"));
        // A page like earns 2 points: 50 + 2 = 52.
        assertEquals("52", text(main, R.id.home_fb_point));
        // Earning page likes leaves the VIP balance at 100.
        assertEquals("VIP 100", MainActivity.header_vip_points.getText().toString());
        assertEquals(52, new SessionManager(main).getFb_credits());
    }

    @Test
    public void closingWithoutLikingAddsNothingAndThenNoCampaignIsLeft() throws Exception {
        campaign("fb", "0", "fb/post/bakery-opening");
        MainActivity main = earnTab(0);
        // Switches the Facebook tab to post likes, matching the type "0" campaign.
        main.findViewById(R.id.post_like).performClick();
        waitFor(() -> true);

        actAndClose(main, earn(main, R.id.earn_fb_btn), "fb/post/bakery-opening", false);
        // Without a press the count does not change, so the balance stays at 50.
        assertTrue(ShadowToast.showedToast("Points are not added in your account"));
        assertEquals("50", text(main, R.id.home_fb_point));

        // The only campaign has been used, so the next earn finds none.
        main.findViewById(R.id.earn_fb_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("No campaign is left for now, please try again later"));
    }

    @Test
    public void twitterFollowAddsTheActivityRate() throws Exception {
        campaign("tw", "1", "tw/alice_tw");
        MainActivity main = earnTab(1);

        actAndClose(main, earn(main, R.id.earn_tw_btn), "tw/alice_tw", true);

        assertTrue(ShadowToast.showedToast("2 points added"));
        assertEquals("52", text(main, R.id.home_tw_point));
    }

    @Test
    public void youtubeLikeAndSubscribeAddTheirRates() throws Exception {
        campaign("yt", "0", "yt/video/cooking-101");
        campaign("yt", "1", "yt/channel/chef-channel");
        MainActivity main = earnTab(2);

        actAndClose(main, earn(main, R.id.earn_yt_btn), "yt/video/cooking-101", true);
        // A video like earns 2 points: 50 + 2 = 52.
        assertTrue(ShadowToast.showedToast("2 points added"));
        assertEquals("52", text(main, R.id.home_yt_point));

        // Switches to subscriptions, so the channel campaign is the one offered next.
        main.findViewById(R.id.yt_sub_btn).performClick();
        actAndClose(main, earn(main, R.id.earn_yt_btn), "yt/channel/chef-channel", true);
        // A subscription earns 3, so 52 + 3 = 55.
        assertTrue(ShadowToast.showedToast("3 points added"));
        assertEquals("55", text(main, R.id.home_yt_point));
    }

    @Test
    public void youtubeViewsAddTheViewRate() throws Exception {
        campaign("ytv", "0", "yt/video/cooking-101");
        MainActivity main = earnTab(3);

        // Views earn without any press: closing alone adds 1, so 50 + 1 = 51.
        actAndClose(main, earn(main, R.id.earn_ytv_btn), "yt/video/cooking-101", false);

        assertTrue(ShadowToast.showedToast("1 points added"));
        assertEquals("51", text(main, R.id.home_ytview_point));
        assertEquals(51, new SessionManager(main).getYt_view_credits());
    }

    @Test
    public void protectedProfilesAndGonePagesAreRemovedAndTheNextIsFetched() throws Exception {
        // The unusable targets are queued before the usable ones, so the app must skip them to
        // reach the next campaign.
        campaign("tw", "1", "tw/hidden_tw");
        campaign("tw", "1", "tw/alice_tw");
        campaign("fb", "1", "fb/page/closed-shop");
        campaign("fb", "1", "fb/page/sunny-bakery");
        MainActivity main = earnTab(1);

        IntentForResult twitter = earn(main, R.id.earn_tw_btn);
        // Each earn button ends on the usable page of its own service.
        assertEquals(backend.url() + "tw/alice_tw", twitter.intent.getStringExtra("url"));
        IntentForResult facebook = earn(main, R.id.earn_fb_btn);
        assertEquals(backend.url() + "fb/page/sunny-bakery", facebook.intent.getStringExtra("url"));

        for (Backend.Campaign c : backend.campaigns) {
            // Exactly the two unusable campaigns are marked removed; the media id is the message
            // so a failure names the campaign.
            assertEquals(c.media_id, c.media_id.equals("hidden_tw") || c.media_id.equals("closed-shop"), c.removed);
        }
    }

    /** Closes the web view, lets the count fail and returns the wait dialog the close showed. */
    private static Dialog closeAndFail(Intent intent, String message) {
        Activity web = Robolectric.buildActivity(EarnPointsWebViewActivity.class, intent).setup().get();
        ShadowToast.reset();
        web.findViewById(R.id.earn_points_close).performClick();
        // Taken right after the click, this is the wait dialog that closing opened, before the
        // count fails.
        Dialog wait = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        // The error toast arrives once the delayed count has run and failed.
        waitFor(() -> ShadowToast.showedToast(message));
        return wait;
    }

    @Test
    public void aCountThatFailsAfterClosingTakesTheWaitDialogAway() throws Exception {
        campaign("tw", "1", "tw/alice_tw");
        campaign("fb", "1", "fb/page/sunny-bakery");
        MainActivity main = earnTab(1);

        IntentForResult twitter = earn(main, R.id.earn_tw_btn);
        // Replaces the session's followers_count key with a different name, so reading the Twitter
        // count fails.
        new SessionManager(main).setFollowers_count("followers");
        assertFalse(closeAndFail(twitter.intent, "Something error occured,try again").isShowing());

        IntentForResult facebook = earn(main, R.id.earn_fb_btn);
        int closedPort;
        // Binding and then closing a socket yields a local port where nothing listens, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the intent at that port makes the Facebook count fail with a network error.
        facebook.intent.putExtra("url", "http://127.0.0.1:" + closedPort + "/fb/page/sunny-bakery");
        assertFalse(closeAndFail(facebook.intent, "Check your network connection!").isShowing());
    }

    /** Presses the earn button and expects the page to be reported instead of opened. */
    private static void reported(MainActivity main, int button, String mediaId) {
        // Clears earlier reports so the first entry belongs to this press.
        backend.expReports.clear();
        ShadowToast.reset();
        main.findViewById(button).performClick();
        waitFor(() -> ShadowToast.showedToast("Something error occurred, close the app and open again"));
        // The report reaches the server separately from the toast, so it has its own wait.
        waitFor(() -> !backend.expReports.isEmpty());
        assertEquals(mediaId, backend.expReports.get(0).get("media_id").getAsString());
        // A reported page must not open a web view.
        assertTrue(shadowOf(main).getNextStartedActivityForResult() == null);
    }

    @Test
    public void anUnreadablePageIsReportedThroughExpChange() throws Exception {
        // The backend serves this page without a count the app can read.
        campaign("fb", "1", "fb/page/new-layout");
        reported(earnTab(0), R.id.earn_fb_btn, "new-layout");
    }

    @Test
    public void aLaterUnreadablePageIsReportedToo() throws Exception {
        campaign("yt", "0", "yt/video/cooking-101");
        campaign("yt", "0", "yt/channel/chef-channel");
        MainActivity main = earnTab(2);

        // The first page is read normally, so the report only happens for the second,
        // chef-channel.
        actAndClose(main, earn(main, R.id.earn_yt_btn), "yt/video/cooking-101", false);
        reported(main, R.id.earn_yt_btn, "chef-channel");
    }

    @Test
    public void aPageWithFewerCountsThanTheServerNamesIsReported() throws Exception {
        JsonObject fb = backend.settings.getAsJsonObject("profile").getAsJsonObject("exp").getAsJsonObject("fb");
        // Setting "pre" to 1 asks for a second count that these pages do not have, so both are
        // reported.
        fb.getAsJsonObject("fbfl").getAsJsonObject("match_index").addProperty("pre", 1);
        fb.getAsJsonObject("fblk").getAsJsonObject("match_index").addProperty("pre", 1);
        try {
            campaign("fb", "1", "fb/page/sunny-bakery");
            campaign("fb", "0", "fb/post/bakery-opening");
            MainActivity main = earnTab(0);

            reported(main, R.id.earn_fb_btn, "sunny-bakery");
            main.findViewById(R.id.post_like).performClick();
            reported(main, R.id.earn_fb_btn, "bakery-opening");
        } finally {
            fb.getAsJsonObject("fbfl").getAsJsonObject("match_index").addProperty("pre", 0);
            fb.getAsJsonObject("fblk").getAsJsonObject("match_index").addProperty("pre", 0);
        }
    }

    @Test
    public void leavingWhileThePageIsReadStartsNothing() throws Exception {
        campaign("fb", "1", "fb/page/sunny-bakery");
        Intent intent = LoginTest.logIn(newUser(), "secret1");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Nothing is expected to start on its own; this mainly runs the looper once after setup.
        waitFor(() -> shadowOf(screen.get()).getNextStartedActivityForResult() == null);

        screen.get().findViewById(R.id.earn_fb_btn).performClick();
        // The screen is gone before the page answer arrives.
        screen.pause().stop().destroy();
        letAnswersArrive();
        // The answer arriving after destruction must not start the web view.
        assertTrue(shadowOf(screen.get()).getNextStartedActivityForResult() == null);
    }
}
