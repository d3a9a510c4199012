/*
 * Stand-in for the PayPal checkout the carts pay through (billing is not rebuilt here). It
 * answers unpaid: a payment is approved, with a payment id handed back, only after a test's own
 * call to approveNext(). Answers arrive on the main thread, as the real checkout's do.
 */
package com.paypal.checkout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PayPalCheckout {

    public interface Listener {
        void onApproved(String paymentId);

        void onCancelled();
    }

    private static boolean approveNext;

    /** For tests only: the next payment is approved. */
    public static void approveNext() {
        approveNext = true;
    }

    public static void pay(Context context, String clientId, String amount, String description, final Listener listener) {
        final boolean approved = approveNext;
        approveNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (approved) {
                    listener.onApproved("PAY-" + UUID.randomUUID());
                } else {
                    listener.onCancelled();
                }
            }
        });
    }
}
