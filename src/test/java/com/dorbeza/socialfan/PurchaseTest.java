/*
 * Buys VIP points and a Pro membership through the cart screens and checks the result on the
 * server, in the session and on screen. firstRow opens a list screen through MainScreenTest.show
 * and waits for the first package row; cart clicks a button on that row and builds the cart
 * activity from the intent the click started. PayPalCheckout answers unpaid unless approveNext was
 * called before pay, so one test covers both the refused and the approved payment.
 */
package com.dorbeza.socialfan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbeza.socialfan.Activity.ProMemCartActivity;
import com.dorbeza.socialfan.Activity.VIPPointsCartActivity;
import com.dorbeza.socialfan.helper.SessionManager;
import com.paypal.checkout.PayPalCheckout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTest {

    /** Opens the screen, waits for its list, and returns the first row. */
    private static View firstRow(final MainActivity main, int menuItem, int listId) {
        MainScreenTest.show(main, menuItem);
        final ListView list = main.findViewById(listId);
        // The list fills only after the prices arrive from the server, so until then the adapter
        // is null or empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Builds a fresh row view for position 0 from the adapter, with its texts and click
        // listeners, instead of finding the row on screen.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T cart(MainActivity main, Class<T> cart, View row, int button) {
        row.findViewById(button).performClick();
        // The click starts the cart, but Robolectric only records the intent, so the test builds
        // the cart from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(cart, intent).setup().get();
    }

    @Test
    public void listsShowTheStandInsPackages() throws Exception {
        MainActivity main = MainScreenTest.loggedInMain();
        View vip = firstRow(main, R.id.menu_buy_vip, R.id.vip_buy_list);
        // The first VIP package: 100 points for $9.90.
        assertEquals("100 VIP Points", text(vip, R.id.vip_buy_points));
        assertEquals("$9.90", text(vip, R.id.vip_buy_btn));
        View pro = firstRow(main, R.id.menu_pro, R.id.pro_buy_list);
        // The first Pro package: 30 days for $4.50.
        assertEquals("30 days", text(pro, R.id.pro_expire));
        assertEquals("$4.50", text(pro, R.id.pro_price));
    }

    @Test
    public void vipCartPaysOnlyWhenTheCheckoutApproves() throws Exception {
        MainActivity main = MainScreenTest.loggedInMain();
        String name = new SessionManager(main).getUsername();
        VIPPointsCartActivity cart = cart(main, VIPPointsCartActivity.class,
                firstRow(main, R.id.menu_buy_vip, R.id.vip_buy_list), R.id.vip_buy_btn);
        // android.R.id.content is the cart's root view; text looks up the item label under it.
        assertEquals("100 VIP Points", text(cart.findViewById(android.R.id.content), R.id.cart_item));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_pay_btn).getVisibility());

        // Without approveNext the checkout cancels, so the app toasts and the server balance stays
        // at 100.
        cart.findViewById(R.id.cart_pay_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("Payment was not completed"));
        assertEquals(100, (int) backend.users.get(name).balances.get("vip_credits"));

        // Arms the next pay call only; pay clears the flag as soon as it reads it.
        PayPalCheckout.approveNext();
        cart.findViewById(R.id.cart_pay_btn).performClick();
        waitFor(cart::isFinishing);
        // 100 to start plus the package's 100 gives 200, mirrored in the session and the header.
        assertEquals(200, (int) backend.users.get(name).balances.get("vip_credits"));
        assertEquals(200, new SessionManager(main).getVip_credits());
        assertEquals("VIP 200", MainActivity.header_vip_points.getText().toString());
    }

    @Test
    public void proCartStartsTheMembershipWhenApproved() throws Exception {
        MainActivity main = MainScreenTest.loggedInMain();
        // The Pro row's click target is its whole layout.
        ProMemCartActivity cart = cart(main, ProMemCartActivity.class,
                firstRow(main, R.id.menu_pro, R.id.pro_buy_list), R.id.pro_buy_layout);

        PayPalCheckout.approveNext();
        cart.findViewById(R.id.cart_pay_btn).performClick();
        waitFor(cart::isFinishing);
        SessionManager session = new SessionManager(main);
        assertEquals(1, session.getIs_pro());
        // The expiry is today plus the package's 30 days, in LocalDate's year-month-day form.
        assertEquals(LocalDate.now().plusDays(30).toString(), session.getPro_expire());
        // The server marks the user as Pro as well.
        assertEquals(1, backend.users.get(session.getUsername()).is_pro);
    }
}
