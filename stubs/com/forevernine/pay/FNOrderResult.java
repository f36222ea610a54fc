/* Stand-in for the channel SDK's billing result of one order. */
package com.forevernine.pay;

public class FNOrderResult {

    private final FNOrderInfo order;

    public FNOrderResult(FNOrderInfo order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "FNOrderResult{" + order + "}";
    }
}
