/* Stand-in for the billing helper's Purchase: a paid item the store holds. */
package com.telsalor.util;

public class Purchase {

    Purchase() {
    }
}
