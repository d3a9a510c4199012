/*
 * Drives SocialLoginActivity against the backend: typing credentials and clicking login, logging
 * in from credentials already saved in the session, error messages for wrong or blank input, the
 * upgrade notice and the help link. A successful login is checked to start MainActivity, fill
 * SessionManager with the profile values from the backend settings, and register the device's
 * Firebase token with the server. logIn is also used by EarnTest to get a MainActivity intent for
 * a real logged-in user.
 */
package com.dorbeza.socialfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.dorbeza.socialfan.Activity.SocialLoginActivity;
import com.dorbeza.socialfan.helper.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Returns right after the click; the server's answer only arrives when the main looper is run.
     */
    static SocialLoginActivity typeAndLogin(String username, String password) {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs in through the login screen and returns the MainActivity intent it starts. */
    static Intent logIn(String username, String password) {
        final SocialLoginActivity login = typeAndLogin(username, password);
        // Waiting for the started activity also takes it from the queue, so a later
        // getNextStartedActivity will not see it again.
        return waitFor(() -> shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginStartsMainAndFillsTheSession() throws Exception {
        String name = newUser();
        final SocialLoginActivity login = typeAndLogin(name, "secret1");
        Intent main = waitFor(() -> shadowOf(login).getNextStartedActivity());

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The wait dialog shown during login must be closed once the answer arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SessionManager session = new SessionManager(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(name, session.getUsername());
        assertEquals("secret1", session.getPassword());
        // Balances, patterns, rates and offers all come from the backend's settings file; for
        // example every new user starts with 100 VIP and 50 Facebook points.
        assertEquals(100, session.getVip_credits());
        assertEquals(50, session.getFb_credits());
        assertEquals(50, session.getYt_view_credits());
        assertEquals("class=\"page-likes\">([\\d,]+)<", session.getFbflPattern());
        assertEquals(2, session.getFbMatchShPost());
        assertEquals("followers_count", session.getFollowers_count());
        assertEquals(4, session.getCREDITS_twfl());
        assertEquals(3, session.getActivityCreditsYtfl());
        assertEquals("sandbox-other-client", session.getPpalOtherClientId());
        assertEquals("Buy 100 VIP points and get 10 free", session.getVip_offers().get(0));
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), session.getFbToken());
        // The server keeps the same token the session stored, so the token was sent during login.
        assertEquals(session.getFbToken(), backend.users.get(name).firebase_token);
    }

    @Test
    public void savedCredentialsLogInByThemselves() throws Exception {
        String name = newUser();
        SessionManager session = new SessionManager(org.robolectric.RuntimeEnvironment.getApplication());
        session.setUsername(name);
        session.setPassword("secret1");

        // Nothing is typed; the saved username and password alone make the screen log in after
        // setup.
        final SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();

        Intent main = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndBlankFieldsShowMessages() throws Exception {
        String name = newUser();
        SocialLoginActivity login = typeAndLogin(name, "wrong");
        // getTextOfLatestToast is null until a toast appears, so waitFor keeps running the looper
        // until the server's refusal arrives.
        assertEquals("Wrong username or password", waitFor(ShadowToast::getTextOfLatestToast));
        // A refused login must not start MainActivity.
        assertNull(shadowOf(login).getNextStartedActivity());

        ShadowToast.reset();
        typeAndLogin(name, "");
        // A blank password is refused before any request, so the toast is already there without
        // waiting.
        assertEquals("Username/Password is blank", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeNoticeOpensTheLink() throws Exception {
        // Turns on the upgrade flag in the shared settings; the finally block turns it off again
        // for other tests.
        backend.settings.getAsJsonObject("profile").addProperty("upgrade", 1);
        try {
            final SocialLoginActivity login = typeAndLogin(newUser(), "secret1");
            // The notice is the first SweetAlertDialog that shows after the login answer.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
            Dialog notice = ShadowDialog.getLatestDialog();
            notice.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

            Intent view = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Confirming the notice opens the download page in a browser.
            assertEquals(backend.url() + "download", view.getDataString());
        } finally {
            backend.settings.getAsJsonObject("profile").addProperty("upgrade", 0);
        }
    }

    @Test
    public void helpIconOpensTheHelpLink() {
        final SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        final SessionManager session = new SessionManager(login);
        // The help link is fetched from the server when the screen starts, so the test waits until
        // it is set before clicking.
        waitFor(() -> !session.getHelpLink().isEmpty());

        login.findViewById(R.id.help_login).performClick();

        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.url() + "help", view.getDataString());
    }
}
