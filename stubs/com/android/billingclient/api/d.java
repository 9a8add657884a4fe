// Stand-in for a class of Google Play Billing (com.android.billingclient:billing), named as the
// app code calls it. No billing service exists here: the client never connects, so no purchase
// is ever made or found.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The billing client, built with h(context).c(purchasesListener).b().a(). Without a billing
 * service: e() (ready) is always false, l() reports setup finished with BILLING_UNAVAILABLE,
 * every query finds nothing and every flow or consume answers BILLING_UNAVAILABLE. Listener
 * calls arrive on the main thread, as with the library.
 */
public class d {

    private final Context context;
    /**
     * Never called here; the library sends purchase updates to it after a billing flow.
     */
    private final n_2 purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private d(Context context, n_2 purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    public static Builder h(Context context) {
        return new Builder(context);
    }

    /** isReady */
    public boolean e() {
        return false;
    }

    /** startConnection */
    public void l(final f_2 listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.e(h_2.unavailable());
            }
        });
    }

    /** endConnection */
    public void c() {
        // This also drops answers still queued by l, b or k, which then never reach their
        // listeners.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** queryPurchases */
    public Purchase.b_2 j(String skuType) {
        return Purchase.noPurchases();
    }

    /** launchBillingFlow */
    public h_2 f(Activity activity, g_2 params) {
        return h_2.unavailable();
    }

    /** consumeAsync */
    public void b(final i_2 params, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(h_2.unavailable(), params.getPurchaseToken());
            }
        });
    }

    /** querySkuDetailsAsync */
    public void k(o_2 params, final SkuDetailsResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(h_2.unavailable(), new ArrayList<SkuDetails>());
            }
        });
    }

    public static class Builder {
        private final Context context;
        private n_2 listener;

        private Builder(Context context) {
            this.context = context;
        }

        /** setListener */
        public Builder c(n_2 listener) {
            this.listener = listener;
            return this;
        }

        /** enablePendingPurchases */
        public Builder b() {
            // Does nothing here; the library's build fails unless pending purchases were enabled.
            return this;
        }

        /** build */
        public d a() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new d(context, listener);
        }
    }
}
