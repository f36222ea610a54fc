/*
 * Connects the host framework's PlatformCore hooks for lifecycle, account, payment and role events
 * to FNSdk calls. Each public override first runs its superclass method and logs through sendLog,
 * then forwards to a private detail helper, to FNLifecycleBroadcast or to submitRoleData. Login
 * runs from FNSdk.Login into checkToken, which sends the returned uid and token through
 * MReqPublic.mLogin and reports the outcome through the framework's login or switch handlers. The
 * fields are shared state: the activity captured in mInit, the init, login and switch flags, and
 * the uid that every later role report carries.
 */
package com.torvato.channel.mengdan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.forevernine.FNLifecycleBroadcast;
import com.forevernine.FNSdk;
import com.forevernine.notifier.FNLoginNotifier;
import com.forevernine.notifier.FNLoginUserinfo;
import com.forevernine.notifier.FnPaymentNotifier;
import com.forevernine.pay.FNOrderInfo;
import com.forevernine.pay.FNOrderResult;
import com.forevernine.user.FNRoleinfo;
import com.forevernine.util.FNUtils;
import com.torvato.open.interfaces.TorvatoCallback;
import com.torvato.open.utils.IiCc;
import com.torvato.sdk.framework.http.HttpCallBack;
import com.torvato.sdk.m.controller.PlatformCore;
import com.torvato.sdk.m.http.MReqPublic;
import com.torvato.sdk.m.interfaces.MLoginCallback;
import com.torvato.sdk.m.model.constant.MsdkConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MengdanSdk extends PlatformCore {

    /**
     * Assigned only in mInit by casting the init context, so that context must be an Activity;
     * checkToken passes it to the backend login request.
     */
    private Activity activity;
    /**
     * Prefix that sendLog adds to any log line that does not already start with it.
     */
    private final String PlatformName = getClass().getSimpleName() + IiCc.ee("");

    /**
     * Replaced by the map most recently passed to submitRoleData; the field holds the caller's map
     * itself, not a copy.
     */
    private HashMap<String, String> roleData = new HashMap<>();

    /**
     * Set true only by detailInit; detailUserLogin keeps rescheduling itself until this is true.
     */
    private boolean isPlatformInitSuccess = false;
    /**
     * True only after the backend login check succeeds, false after cancel, failure or logout;
     * detailUserSwitch reads it to choose between logging out and logging in.
     */
    private boolean isLogin = false;

    /**
     * Read when checkToken's callbacks fire, so a login started from mUserSwitch reports through
     * the switch handlers and one started from mUserLogin through the login handlers.
     */
    private boolean isPlatformSwitch = false;

    /**
     * Filled from the FNSdk login result and copied into every FNRoleinfo that submitRoleData
     * builds.
     */
    private String uid = IiCc.ee("");

    @Override
    public void beforeInit(Context context, TorvatoCallback mCallback) {
        // Event 1 is sent before the superclass initialisation; detailInit later sends 2 and
        // checkToken sends 3 or 4, so the events follow the order of these steps.
        FNSdk.onLogEvent(1);
        super.beforeInit(context, mCallback);
    }

    @Override
    public void mInit(Context context) {
        super.mInit(context);
        // A context that is not an Activity throws ClassCastException here, before detailInit
        // runs.
        activity = (Activity) context;

        sendLog(PlatformName + IiCc.ee(""));
        detailInit();
    }

    @Override
    public void mUserLogin(Context context) {
        super.mUserLogin(context);
        sendLog(PlatformName + IiCc.ee(""));

        // Clearing the flag marks this as a plain login, so the later backend check reports
        // through the login handlers even if an earlier switch had set it.
        isPlatformSwitch = false;

        detailUserLogin();
    }

    @Override
    public void mUserLogout(Context context) {
        super.mUserLogout(context);
        sendLog(PlatformName + IiCc.ee(""));

        detailUserLogout();
    }

    @Override
    public void mUserSwitch(Context context) {
        super.mUserSwitch(context);
        sendLog(PlatformName + IiCc.ee(""));

        // Set before detailUserSwitch so that, if the switch turns into a login, checkToken
        // reports the result through the switch handlers.
        isPlatformSwitch = true;

        detailUserSwitch();
    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> payInfo) {
        super.mUserPay(context, payInfo);
        sendLog(PlatformName + IiCc.ee(""));
        detailUserPay(payInfo);
    }

    @Override
    public void mExitGame(Context context) {
        super.mExitGame(context);
        sendLog(PlatformName + IiCc.ee(""));

        detailExitGame();
    }

    @Override
    public void mRoleCreate(HashMap<String, String> roleData) {
        super.mRoleCreate(roleData);
        sendLog(PlatformName + IiCc.ee(""));

        // The type tag passed here decides which FNSdk report submitRoleData sends, if any.
        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void serverSelect(HashMap<String, String> roleData) {
        super.serverSelect(roleData);
        sendLog(PlatformName + IiCc.ee(""));

        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> roleData) {
        super.mRoleEnterGame(roleData);
        sendLog(PlatformName + IiCc.ee(""));

        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> roleData) {
        super.mRoleUpgrade(roleData);
        sendLog(PlatformName + IiCc.ee(""));

        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void mRoleUpdate(HashMap<String, String> roleData) {
        super.mRoleUpdate(roleData);
        sendLog(PlatformName + IiCc.ee(""));
        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void mOnRestart() {
        super.mOnRestart();
        sendLog(PlatformName + IiCc.ee(""));

        // Restart, destroy, activity result, permission result and new intent are passed on to
        // FNLifecycleBroadcast; start, resume, pause, stop and configuration changes are only
        // logged.
        FNLifecycleBroadcast.getInstance().onLifecycleActivityRestart();
    }

    @Override
    public void mOnStart() {
        super.mOnStart();
        sendLog(PlatformName + IiCc.ee(""));
    }

    @Override
    public void mOnResume() {
        super.mOnResume();
        sendLog(PlatformName + IiCc.ee(""));
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        sendLog(PlatformName + IiCc.ee(""));
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
        sendLog(PlatformName + IiCc.ee(""));
    }

    @Override
    public void mOnDestroy() {
        super.mOnDestroy();
        sendLog(PlatformName + IiCc.ee(""));

        FNLifecycleBroadcast.getInstance().onLifecycleLaunchActivityDestroy();
    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.mOnActivityResult(requestCode, resultCode, data);
        sendLog(PlatformName + IiCc.ee(""));

        FNLifecycleBroadcast.getInstance().onLifecycleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.mOnRequestPermissionsResult(requestCode, permissions, grantResults);
        sendLog(PlatformName + IiCc.ee(""));

        FNLifecycleBroadcast.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void mOnNewIntent(Intent intent) {
        super.mOnNewIntent(intent);
        sendLog(PlatformName + IiCc.ee(""));

        FNLifecycleBroadcast.getInstance().onLifecycleActivityNewIntent(intent);
    }

    @Override
    public void mOnConfigurationChanged(Configuration newConfig) {
        super.mOnConfigurationChanged(newConfig);
        sendLog(PlatformName + IiCc.ee(""));
    }

    /**
     * Nothing asynchronous happens here: the ready flag and onInitSuccess are set in the same call
     * that mInit makes.
     */
    private void detailInit() {
        FNSdk.onLogEvent(2);
        isPlatformInitSuccess = true;
        getPlatformCallBack().onInitSuccess();
    }

    private void detailUserLogin() {
        // Login needs the init flag; until it is set, the else branch schedules this same method
        // again every 1000 ms on a new Handler.
        if (isPlatformInitSuccess) {
            FNSdk.Login(new FNLoginNotifier() {
                @Override
                public void onSuccess(FNLoginUserinfo userinfo) {
                    sendLog(IiCc.ee("") + userinfo);

                    // The uid is stored before the backend check, so role reports sent afterwards
                    // carry it even if the check fails.
                    uid = userinfo.Uid;
                    String token = userinfo.Token;
                    // The game id comes from the application's metadata and is sent with the token
                    // and uid, all three under keys decoded by IiCc.ee.
                    String gameid = FNUtils.getApplicationMetaData(IiCc.ee(""));

                    HashMap<String, String> checkData = new HashMap<>();
                    checkData.put(IiCc.ee(""), gameid);
                    checkData.put(IiCc.ee(""), token);
                    checkData.put(IiCc.ee(""), uid);

                    checkToken(checkData);
                }

                @Override
                public void onCancel() {
                    sendLog(IiCc.ee(""));
                    isLogin = false;
                    // Cancel reports CALLBACK_LOGIN_CANCEL and failure reports a decoded message;
                    // both call onLoginFail directly without consulting isPlatformSwitch.
                    getPlatformCallBack().onLoginFail(MsdkConstant.CALLBACK_LOGIN_CANCEL);
                }

                @Override
                public void onFailed(String s, String s1) {
                    sendLog(IiCc.ee("") + s + IiCc.ee("") + s1);
                    isLogin = false;
                    getPlatformCallBack().onLoginFail(IiCc.ee(""));
                }
            });
        } else {
            // platform not ready yet, retry login later
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailUserLogin();
                }
            }, 1000);
        }
    }

    private void detailUserLogout() {
        isLogin = false;
        getPlatformCallBack().onLogoutSuccess();
    }

    private void detailUserSwitch() {
        // A switch while logged in only logs out; a switch while logged out starts a login, whose
        // result goes to the switch handlers because mUserSwitch set the flag.
        if (isLogin) {
            detailUserLogout();
        } else {
            detailUserLogin();
        }
    }

    private void detailUserPay(HashMap<String, String> payData) {
        try {
            String totalAmount = payData.get(MsdkConstant.PAY_MONEY);                //订单金额
            String productName = payData.get(MsdkConstant.PAY_ORDER_NAME);         //商品名称
            String productDesc = payData.get(MsdkConstant.PAY_ORDER_EXTRA);         //商品描述
            String roleId = payData.get(MsdkConstant.PAY_ROLE_ID);                  //角色ID
            String roleName = payData.get(MsdkConstant.PAY_ROLE_NAME);              //角色名称
            String roleLevel = payData.get(MsdkConstant.PAY_ROLE_LEVEL);            //角色等级
            String serverId = payData.get(MsdkConstant.PAY_SERVER_ID);              //服务器ID
            String serverName = payData.get(MsdkConstant.PAY_SERVER_NAME);          //服务器名称
            String cExtInfo = payData.get(MsdkConstant.PAY_ORDER_NO_M);              //游戏方订单号
            String extData = payData.get(MsdkConstant.PAY_ORDER_CCH_DATA);                           //订单额外透传参数

            // The order sent to FNSdk is built only from this JSON; a missing or malformed value
            // throws here and the catch below reports a payment failure.
            JSONObject extObj = new JSONObject(extData);

            // optString yields an empty string and optInt yields 0 for absent keys, so missing
            // fields inside valid JSON do not throw; the second argument is the only integer.
            FNOrderInfo orderInfo = new FNOrderInfo(
                    extObj.optString(IiCc.ee("")),
                    extObj.optInt(IiCc.ee("")),
                    extObj.optString(IiCc.ee("")),
                    extObj.optString(IiCc.ee("")),
                    extObj.optString(IiCc.ee("")),
                    extObj.optString(IiCc.ee("")),
                    extObj.optString(IiCc.ee("")));

            FNSdk.Pay(orderInfo, new FnPaymentNotifier() {
                @Override
                public void onSuccess(FNOrderResult result) {
                    sendLog(IiCc.ee("") + result);
                    // Success passes an empty Bundle to the framework; the FNOrderResult is only
                    // logged.
                    getPlatformCallBack().onPaySuccess(new Bundle());
                }

                @Override
                public void onCancel() {
                    sendLog(IiCc.ee(""));
                    getPlatformCallBack().onPayFail(MsdkConstant.CALLBACK_PAY_CANCEL);
                }

                @Override
                public void onFailed(FNOrderResult result, String msg) {
                    sendLog(IiCc.ee("") + result + IiCc.ee("") + msg);
                    // The SDK message is passed through unchanged as the failure reason.
                    getPlatformCallBack().onPayFail(msg);
                }
            });
        } catch (Exception e) {
            // Any exception while reading payData or building the order ends in onPayFail, so the
            // caller always gets a payment callback.
            e.printStackTrace();
            getPlatformCallBack().onPayFail(IiCc.ee(""));
        }
    }

    private void detailExitGame() {
        getPlatformCallBack().onExitGame();
    }

    private void submitRoleData(HashMap<String, String> roleInfo, String type) {
        try {
            roleData = roleInfo;
            String roleId, roleName, roleLevel, serverId, serverName, roleCTime;

            sendLog(PlatformName + IiCc.ee("") + roleData.toString());

            // getValue falls back to its default when a key is missing or its value is null or
            // empty, so none of these reads throws.
            roleId = getValue(roleData, MsdkConstant.SUBMIT_ROLE_ID);
            roleLevel = getValue(roleData, MsdkConstant.SUBMIT_ROLE_LEVEL);
            roleName = getValue(roleData, MsdkConstant.SUBMIT_ROLE_NAME);
            serverId = getValue(roleData, MsdkConstant.SUBMIT_SERVER_ID);
            serverName = getValue(roleData, MsdkConstant.SUBMIT_SERVER_NAME);
            roleCTime = getValue(roleData, MsdkConstant.SUBMIT_TIME_CREATE);

            String roleVip = getValue(roleData, MsdkConstant.SUBMIT_ROLE_VIP);
            String roleBalance = getValue(roleData, MsdkConstant.SUBMIT_ROLE_BALANCE, IiCc.ee(""));
            String roleParty = getValue(roleData, MsdkConstant.SUBMIT_ROLE_PARTYNAME, IiCc.ee(""));
            String roleGender = getValue(roleData, MsdkConstant.SUBMIT_ROLE_GENDER, IiCc.ee(""));
            String roleRate = getValue(roleData, MsdkConstant.SUBMIT_ROLE_FIGHTVALUE, IiCc.ee(""));
            String roleProfession = getValue(roleData, MsdkConstant.SUBMIT_ROLE_PROFESSION, IiCc.ee(""));
            String rolePower = getValue(roleData, MsdkConstant.SUBMIT_EXTRA);

            // Each number is parsed to check and normalise it, for example serverId "007" becomes
            // "7"; a non-numeric value is rethrown, caught by the outer catch, and no FNSdk report
            // is sent.
            try {
                serverId = String.valueOf(Integer.parseInt(serverId));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            try {
                roleLevel = String.valueOf(Integer.parseInt(roleLevel));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            try {
                // The creation time is parsed as long, so values past the int range, such as
                // millisecond timestamps like 1700000000000, still pass.
                roleCTime = String.valueOf(Long.parseLong(roleCTime));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            FNRoleinfo fnRoleinfo = new FNRoleinfo();
            // Parsing again cannot fail here, because the strings were already normalised by the
            // checks above.
            fnRoleinfo.ZoneId = Integer.parseInt(serverId);
            fnRoleinfo.RoleIdStr = roleId;
            fnRoleinfo.Level = Integer.parseInt(roleLevel);
            fnRoleinfo.IsGs = false;
            fnRoleinfo.Name = roleName;
            fnRoleinfo.Uid = this.uid;
            fnRoleinfo.Avatar = IiCc.ee("");
            fnRoleinfo.OpenZoneTime = Long.parseLong(roleCTime);

            // The first matching tag wins: one tag sends onCreateRole, one sends onSelectServer
            // followed by onLogin, and one sends onLevelUp with only the level; any other tag
            // sends nothing after the log line.
            if (type.equals(IiCc.ee(""))) {
                FNSdk.onCreateRole(fnRoleinfo);
            } else if (type.equals(IiCc.ee(""))) {
                FNSdk.onSelectServer(fnRoleinfo);
                FNSdk.onLogin(fnRoleinfo);
            } else if (type.equals(IiCc.ee(""))) {
                FNSdk.onLevelUp(Integer.parseInt(roleLevel));
            }
        } catch (Exception e) {
            // Failed parsing or a failing report is logged here and not passed on to the
            // framework.
            e.printStackTrace();
            sendLog(PlatformName + IiCc.ee(""));
        }
    }

    private void checkToken(HashMap<String, String> checkData) {
        sendLog(IiCc.ee("") + checkData.toString());
        // The check data is sent as JSON together with the activity captured in mInit, so mInit
        // must have run first.
        MReqPublic.mLogin(activity, mapToJson(checkData), new HttpCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                // mLoginSuccess from PlatformCore handles the backend response and answers through
                // the MLoginCallback below.
                mLoginSuccess(jsonStr, new MLoginCallback() {
                    @Override
                    public void onSuccess(Bundle data) {
                        sendLog(IiCc.ee("") + data);
                        // A boolean in the result bundle chooses between event 3 and event 4; if
                        // it is absent, the default false selects 4.
                        if (data.getBoolean(IiCc.ee(""), false)) {
                            FNSdk.onLogEvent(3);
                        } else {
                            FNSdk.onLogEvent(4);
                        }

                        // isLogin is set before the result is handed on, so a switch started from
                        // inside the handler already sees the logged-in state.
                        isLogin = true;
                        handleLoginAndSwitchCallbackBundle(isPlatformSwitch,data);
                    }

                    @Override
                    public void onSwitch() {

                    }

                    @Override
                    public void onFail(String failStr) {
                        isLogin = false;
                        handleLoginAndSwitchCallbackFail(isPlatformSwitch,failStr);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On an HTTP failure the error code is dropped and only the message reaches the
                // handler, chosen by the switch flag as on success.
                isLogin = false;
                handleLoginAndSwitchCallbackFail(isPlatformSwitch,errorMsg);
            }
        }, false);
    }

    private String getValue(Map<String, String> map, String key) {
        return getValue(map, key, IiCc.ee(""));
    }

    /**
     * For example, {"level": ""} with key "level" returns defaultValue, as do a null map and an
     * absent key; only a non-empty value is returned as is.
     */
    private String getValue(Map<String, String> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        if (map.containsKey(key)) {
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return defaultValue;
    }

    @Override
    public void sendLog(String content) {
        try {
            // Most callers already prepend PlatformName, so this check stops it from being added
            // twice; a null content throws inside the try and is passed on to the superclass
            // unchanged.
            if (!content.startsWith(PlatformName)) {
                content = PlatformName + content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.sendLog(content);
    }

}
