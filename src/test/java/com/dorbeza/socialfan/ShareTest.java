/*
 * Covers the Earn More share flow: linking a Facebook page by URL, sharing the post in
 * ShareSocialActivity, and refusing empty or malformed input. shareScreen logs in, can put a
 * linked page into the session first, and opens the screen; link types a URL and presses the link
 * button; share starts the post page for a result, may press the post's button, closes the page
 * and hands its result back to MainActivity. A pressed share should give RESULT_OK, a thank-you
 * dialog and one new record in backend.shares; closing without pressing gives RESULT_CANCELED and
 * no record.
 */
package com.dorbeza.socialfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbeza.socialfan.Activity.ShareSocialActivity;
import com.dorbeza.socialfan.helper.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {

    private static MainActivity shareScreen(String linkedPage) throws Exception {
        MainActivity main = MainScreenTest.loggedInMain();
        if (linkedPage != null) {
            // Saving the page before the screen opens lets a test share without going through
            // link.
            new SessionManager(main).setFbShareUsername(linkedPage);
        }
        MainScreenTest.show(main, R.id.menu_earn_more);
        return main;
    }

    private static void link(MainActivity main, String url) {
        ((EditText) main.findViewById(R.id.enter_fb_share_username)).setText(url);
        // Reset first, so a click that shows no toast reads as null and not as an older message.
        ShadowToast.reset();
        main.findViewById(R.id.btn_acc_fb_acc_now).performClick();
    }

    /** Share now, press the post's share button or not, close the web view and hand the result back. */
    private static ShareSocialActivity share(final MainActivity main, boolean press) throws Exception {
        main.findViewById(R.id.btn_share_now).performClick();
        // waitFor hands back the started intent once the share-now click has queued one.
        IntentForResult started = waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
        ShareSocialActivity web = Robolectric.buildActivity(ShareSocialActivity.class, started.intent).setup().get();
        // The page loaded is the backend's launch-post page.
        assertEquals(backend.url() + "fb/share/launch-post", shadowOf((WebView) web.findViewById(R.id.share_fb_webview)).getLastLoadedUrl());
        if (press) {
            // Acts on the post page as a user pressing its share button would.
            EarnTest.press("fb/share/launch-post");
        }
        web.findViewById(R.id.share_fb_web_close).performClick();
        // Advances the main looper by three seconds, so delayed work posted by the close runs
        // before the finish check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(web::isFinishing);
        // Separately built activities do not pass results to each other, so the page's result code
        // and data are delivered to MainActivity here, as onActivityResult would get them.
        shadowOf(main).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return web;
    }

    @Test
    public void linkAPageThenShareThePost() throws Exception {
        final MainActivity main = shareScreen(null);
        // The share reward, shown before any page is linked.
        assertEquals("You will get 5 VIP POINTS for share", ((TextView) main.findViewById(R.id.share_points_text)).getText().toString());
        String page = backend.url() + "fb/page/sunny-bakery";
        link(main, page);

        // The profile block appears after the page's title and id come back.
        waitFor(() -> main.findViewById(R.id.after_submit_fb_username).getVisibility() == View.VISIBLE);
        assertEquals("Sunny Bakery", ((TextView) main.findViewById(R.id.sh_fb_profile_name)).getText().toString());
        SessionManager session = new SessionManager(main);
        assertEquals("Sunny Bakery", session.getFbShareProfileName());
        // The id is the last path segment of the page URL, here sunny-bakery.
        assertEquals("sunny-bakery", session.getFbShareProfileId());

        // Editing shows the entry form again and keeps the linked URL in the field.
        main.findViewById(R.id.btn_edit_username_now).performClick();
        assertEquals(page, ((EditText) main.findViewById(R.id.enter_fb_share_username)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.before_submit_fb_username).getVisibility());

        // Counted before sharing, so the check depends only on this share and not on earlier ones.
        int shares = backend.shares.size();
        assertEquals(Activity.RESULT_OK, shadowOf(share(main, true)).getResultCode());
        android.app.Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        // The thank-you dialog says the points come later, after a manual check.
        assertEquals("You have successfully shared , we will add your points after checking your share manually",
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        assertEquals(shares + 1, backend.shares.size());
        // The record carries both the linked page and the shared post.
        assertEquals(page, backend.shares.get(shares).get("fb_profile_link").getAsString());
        assertEquals(backend.url() + "fb/share/launch-post", backend.shares.get(shares).get("fb_post_link").getAsString());
    }

    @Test
    public void closingWithoutSharingPostsNothing() throws Exception {
        MainActivity main = shareScreen(backend.url() + "fb/page/sunny-bakery");
        int shares = backend.shares.size();

        // Closing without pressing returns RESULT_CANCELED and adds no record.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(share(main, false)).getResultCode());
        assertEquals(shares, backend.shares.size());
    }

    @Test
    public void emptyOrMalformedUrlsAreRefused() throws Exception {
        MainActivity main = shareScreen(null);
        link(main, "");
        // Empty input is caught before any URL check.
        assertEquals("Please enter URL", ShadowToast.getTextOfLatestToast());
        link(main, "sunny bakery");
        // Text with a space in it is not accepted as a URL.
        assertEquals("URL is not valid", ShadowToast.getTextOfLatestToast());

        // With no post URL stored, share now toasts and opens no dialog.
        new SessionManager(main).setSharedUrl("");
        main.findViewById(R.id.btn_share_now).performClick();
        assertEquals("Please try after sometime", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
