/* Stand-in for the billing helper's Inventory: the purchases the store holds and the details
 * of the queried skus. */
package com.telsalor.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

    Inventory() {
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }
}
