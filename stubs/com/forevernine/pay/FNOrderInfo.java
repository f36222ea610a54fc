/* Stand-in for the channel SDK's order: what the game asks the channel's billing to charge. */
package com.forevernine.pay;

import java.util.Arrays;
import java.util.List;

public class FNOrderInfo {

    private final List<Object> fields;

    public FNOrderInfo(String productId, int price, String productName, String productDesc,
                       String cpOrderId, String extra, String notifyUrl) {
        fields = Arrays.asList(productId, price, productName, productDesc, cpOrderId, extra, notifyUrl);
    }

    @Override
    public String toString() {
        return "FNOrderInfo" + fields;
    }
}
