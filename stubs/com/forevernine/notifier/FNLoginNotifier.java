/* Stand-in for the channel SDK's login answer. */
package com.forevernine.notifier;

public interface FNLoginNotifier {

    void onSuccess(FNLoginUserinfo userinfo);

    void onCancel();

    void onFailed(String code, String msg);
}
