/* Stand-in for the channel's SDK (its sign-in, billing and reporting service): the members MengdanSdk calls. */
package com.forevernine;

import android.util.Log;

import com.forevernine.notifier.FNLoginNotifier;
import com.forevernine.notifier.FNLoginUserinfo;
import com.forevernine.notifier.FnPaymentNotifier;
import com.forevernine.pay.FNOrderInfo;
import com.forevernine.pay.FNOrderResult;
import com.forevernine.user.FNRoleinfo;

import java.util.UUID;

public class FNSdk {

    static final String TAG = "FNSdk";

    /** What the user types into the channel's login dialog, set by the host: null closes the dialog. */
    public static String account;

    /** Billing answers unpaid; only a test sets this. */
    private static boolean paid = false;

    public static void onLogEvent(int event) {
        Log.i(TAG, "onLogEvent " + event);
    }

    public static void Login(FNLoginNotifier notifier) {
        if (account == null) {
            notifier.onCancel();
        } else if (account.trim().isEmpty()) {
            notifier.onFailed("1", "no account given");
        } else {
            FNLoginUserinfo userinfo = new FNLoginUserinfo();
            userinfo.Uid = account;
            userinfo.Token = UUID.randomUUID().toString();
            notifier.onSuccess(userinfo);
        }
    }

    public static void Pay(FNOrderInfo orderInfo, FnPaymentNotifier notifier) {
        Log.i(TAG, "Pay " + orderInfo);
        FNOrderResult result = new FNOrderResult(orderInfo);
        if (paid) {
            notifier.onSuccess(result);
        } else {
            notifier.onFailed(result, "not paid");
        }
    }

    public static void onCreateRole(FNRoleinfo roleinfo) {
        Log.i(TAG, "onCreateRole " + roleinfo);
    }

    public static void onSelectServer(FNRoleinfo roleinfo) {
        Log.i(TAG, "onSelectServer " + roleinfo);
    }

    public static void onLogin(FNRoleinfo roleinfo) {
        Log.i(TAG, "onLogin " + roleinfo);
    }

    public static void onLevelUp(int level) {
        Log.i(TAG, "onLevelUp " + level);
    }
}
