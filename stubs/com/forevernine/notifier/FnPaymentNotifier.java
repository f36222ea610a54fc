/* Stand-in for the channel SDK's billing answer. */
package com.forevernine.notifier;

import com.forevernine.pay.FNOrderResult;

public interface FnPaymentNotifier {

    void onSuccess(FNOrderResult result);

    void onCancel();

    void onFailed(FNOrderResult result, String msg);
}
