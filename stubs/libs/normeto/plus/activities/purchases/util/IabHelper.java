// Stand-in for Google Play in-app billing (a store service that is not rebuilt; see README): every
// purchase answers unpaid, and only a test's own call (IabHelper.markPaid) sets the next one paid.
package normeto.plus.activities.purchases.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for Google Play billing (the store's in-app billing service, which is not rebuilt here).
 * It answers as a store would for a user who pays nothing: setup succeeds, a query lists the asked
 * products with their ids as titles and no price, and a purchase flow ends unpaid (user canceled).
 * Only a test's own call to {@link #markPaid} makes the next purchase of a product come back paid;
 * that purchase still has to be confirmed by the backend, which holds its own list of paid tokens.
 * Answers are posted to the main thread, as the store's come back asynchronously.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final String ITEM_TYPE_INAPP = "inapp";

    /** Products a test has paid for (product id -> purchase token); nothing in the app sets this. */
    private static final Map<String, String> PAID = new HashMap<>();
    /** Paid purchases not consumed yet, as the store keeps them owned (product id -> purchase). */
    private static final Map<String, Purchase> OWNED = new HashMap<>();

    /** Test hook: the next purchase of sku comes back paid with this token. */
    public static synchronized void markPaid(String sku, String purchaseToken) {
        PAID.put(sku, purchaseToken);
    }

    /** Forgets every paid and owned purchase (for tests). */
    public static synchronized void reset() {
        PAID.clear();
        OWNED.clear();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;
    private boolean disposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone();
        final Inventory inventory = new Inventory();
        if (querySkuDetails && moreItemSkus != null) {
            for (String sku : moreItemSkus) inventory.skuMap.put(sku, new SkuDetails(sku, sku, "", ""));
        }
        synchronized (IabHelper.class) {
            inventory.purchaseMap.putAll(OWNED);
        }
        post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        checkSetupDone();
        final Purchase purchase;
        synchronized (IabHelper.class) {
            String token = PAID.remove(sku);
            if (token == null) {
                purchase = null;
            } else {
                String json = "{\"orderId\":\"" + UUID.randomUUID() + "\",\"packageName\":\"" + context.getPackageName()
                        + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + System.currentTimeMillis()
                        + ",\"purchaseToken\":\"" + token + "\"}";
                purchase = new Purchase(ITEM_TYPE_INAPP, json, "");
                OWNED.put(sku, purchase);
            }
        }
        post(() -> {
            if (purchase == null) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone();
        synchronized (IabHelper.class) {
            OWNED.remove(purchase.getSku());
        }
        post(() -> listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())));
    }

    /** The stand-in starts no store screen, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            if (!disposed) runnable.run();
        });
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up.");
    }
}
