/* Stand-in for the billing helper's SkuDetails: a queried item; its price is unknown ("") since
 * there is no store server. */
package com.telsalor.util;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
