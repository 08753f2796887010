/* Stand-in for the in-app billing helper: a plain store that answers synchronously and unpaid.
 * Setup succeeds, the inventory holds no purchase, and a purchase flow ends without payment
 * (response 1, user cancelled). The store's state lives in static fields (there is no server);
 * only a test's own call can change it, through the test-only methods at the end. */
package com.telsalor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;

    private static final Set<String> owned = new HashSet<String>();
    private static boolean nextPurchasePays;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(OK));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : owned) {
                inventory.purchases.put(sku, new Purchase());
            }
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.details.put(sku, new SkuDetails(""));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(OK), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        int response;
        synchronized (IabHelper.class) {
            if (owned.contains(sku)) {
                response = ITEM_ALREADY_OWNED;
            } else if (nextPurchasePays) {
                nextPurchasePays = false;
                owned.add(sku);
                response = OK;
            } else {
                response = USER_CANCELED;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response), response == OK ? new Purchase() : null);
    }

    /** No purchase screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    /** Test-only: the next purchase flow is paid; it succeeds and the store then holds the item. */
    public static synchronized void allowNextPurchaseForTest() {
        nextPurchasePays = true;
    }

    /** Test-only: the store already holds sku; the inventory shows it and buying it again answers 7. */
    public static synchronized void setOwnedForTest(String sku) {
        owned.add(sku);
    }

    /** Test-only: back to the unpaid store (static state survives between Robolectric tests). */
    public static synchronized void resetForTest() {
        owned.clear();
        nextPurchasePays = false;
    }
}
