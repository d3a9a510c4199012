/*
 * Robolectric tests drive the register, login and password-reset screens through their views,
 * using newUser, backend and waitFor inherited from AppTest. Each flow clicks a button, waits for
 * the asynchronous answer, and then checks the next started activity, the latest toast or the
 * stored session. Local checks such as mismatched passwords or an empty username are asserted
 * without waiting, because no request is sent.
 */
package com.dorbeza.socialfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbeza.socialfan.Activity.ResetPassActivity;
import com.dorbeza.socialfan.Activity.SocialLoginActivity;
import com.dorbeza.socialfan.Activity.SocialRegisterActivity;
import com.dorbeza.socialfan.helper.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Reaches the register screen as a user would: clicks reg_btn on a fresh login screen, builds
     * the register activity from the started intent, fills the three fields and submits. It
     * returns the activity so callers can wait on what it starts.
     */
    private static SocialRegisterActivity register(String name, String password, String confirm) {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(R.id.reg_btn).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        SocialRegisterActivity register = Robolectric.buildActivity(SocialRegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.reg_username)).setText(name);
        ((EditText) register.findViewById(R.id.reg_password)).setText(password);
        ((EditText) register.findViewById(R.id.reg_confirm_password)).setText(confirm);
        register.findViewById(R.id.reg_submit_btn).performClick();
        return register;
    }

    @Test
    public void registeringLogsTheNewUserIn() {
        final SocialRegisterActivity register = register("newcomer", "pass123", "pass123");
        // The register request is asynchronous, so the started login intent is awaited rather than
        // read at once.
        Intent login = waitFor(() -> shadowOf(register).getNextStartedActivity());

        // Starting login with register's intent makes it log in with the saved credentials by
        // itself; the test then waits for MainActivity.
        final SocialLoginActivity loginScreen = Robolectric.buildActivity(SocialLoginActivity.class, login).setup().get();
        Intent main = waitFor(() -> shadowOf(loginScreen).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        SessionManager session = new SessionManager(loginScreen);
        assertEquals("newcomer", session.getUsername());
        // The new account's starting balances as the backend sets them: 100 VIP points and 50 tw
        // credits.
        assertEquals(100, session.getVip_credits());
        assertEquals(50, session.getTw_credits());
    }

    @Test
    public void registerRefusesTakenNamesAndUnequalPasswords() throws Exception {
        // A name already created by newUser triggers the server's taken error; that toast arrives
        // only after the answer, hence the wait.
        String taken = newUser();
        register(taken, "pass123", "pass123");
        assertEquals("That username is already taken", waitFor(ShadowToast::getTextOfLatestToast));

        // Cleared so the next check sees only the mismatch toast; the mismatch is caught before
        // any request, so no wait is needed.
        ShadowToast.reset();
        register("someone", "pass123", "pass124");
        assertEquals("password and confirm password do not match", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the forgot popup from a fresh login screen, types the name and confirms.
     */
    private static SocialLoginActivity forgot(String name) {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_link).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.forgot_username_edittext)).setText(name);
        popup.findViewById(R.id.forgot_confirm).performClick();
        return login;
    }

    private static ResetPassActivity reset(ResetPassActivity reset, String code, String password) {
        ((EditText) reset.findViewById(R.id.fgt_otp)).setText(code);
        ((EditText) reset.findViewById(R.id.fgt_password)).setText(password);
        ((EditText) reset.findViewById(R.id.fgt_confirm_password)).setText(password);
        // Toasts are cleared so the wait below returns only this submission's toast.
        ShadowToast.reset();
        reset.findViewById(R.id.fgt_submit_btn).performClick();
        // Right after the click the dialog must still be showing, because the screen waits for the
        // server's answer.
        assertTrue("the dialog stays until the answer", ShadowDialog.getLatestDialog().isShowing());
        waitFor(ShadowToast::getTextOfLatestToast);
        return reset;
    }

    @Test
    public void resetPasswordWithTheIssuedCode() throws Exception {
        String name = newUser();
        final SocialLoginActivity login = forgot(name);
        Intent intent = waitFor(() -> shadowOf(login).getNextStartedActivity());
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) reset.findViewById(R.id.fgt_username)).getText().toString());
        assertEquals("** A reset code has been sent to you. Enter it below with your new password.",
                ((TextView) reset.findViewById(R.id.otp_message)).getText().toString());

        // Picks a code sure to differ from the issued one: an issued "000000" makes the test send
        // "111111", and any other issued code makes it send "000000".
        reset(reset, "000000".equals(backend.users.get(name).otp) ? "111111" : "000000", "newpass1");
        assertEquals("The reset code is not valid", ShadowToast.getTextOfLatestToast());

        reset(reset, backend.users.get(name).otp, "newpass1");
        assertEquals("Password reset is successful,please login with new password", ShadowToast.getTextOfLatestToast());
        assertEquals(SocialLoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // The old password "secret1" must now be refused; the test then logs in with the new one.
        LoginTest.typeAndLogin(name, "secret1");
        waitFor(() -> ShadowToast.showedToast("Wrong username or password"));
        assertEquals(MainActivity.class.getName(), LoginTest.logIn(name, "newpass1").getComponent().getClassName());
    }

    @Test
    public void forgotPopupNeedsAUsername() {
        // An empty name is refused locally with a toast, so no wait is needed.
        forgot("");
        assertEquals("Input your username", ShadowToast.getTextOfLatestToast());
    }
}
