/*
 * Holds the game's TorvatoCallback, which beforeInit sets, and offers do-nothing hooks for login,
 * pay, role reports and Activity lifecycle events that a channel subclass overrides. On the login
 * path, mLoginSuccess turns a login-check reply into a Bundle or a failure message for an
 * MLoginCallback. The two handle methods then pass such a result to the game as a login answer or
 * a switch answer. Both handle methods use the stored callback, so beforeInit must run before
 * either of them.
 */
package com.torvato.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.torvato.open.interfaces.TorvatoCallback;
import com.torvato.sdk.m.interfaces.MLoginCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** The base of a channel adapter: keeps the game's callback and offers the hooks that a channel overrides. */
public class PlatformCore {

    private static final String TAG = "PlatformCore";

    /**
     * This is null until beforeInit runs. Both handle methods call through it, so calling them
     * earlier throws a NullPointerException.
     */
    private TorvatoCallback platformCallBack;

    public void beforeInit(Context context, TorvatoCallback mCallback) {
        // Only the callback is kept; the context goes unused here.
        platformCallBack = mCallback;
    }

    public TorvatoCallback getPlatformCallBack() {
        return platformCallBack;
    }

    /**
     * This hook and all the hooks down to mOnConfigurationChanged do nothing at this level, so a
     * call to one that a channel doesn't override has no effect.
     */
    public void mInit(Context context) {
    }

    public void mUserLogin(Context context) {
    }

    public void mUserLogout(Context context) {
    }

    public void mUserSwitch(Context context) {
    }

    public void mUserPay(Context context, HashMap<String, String> payInfo) {
    }

    public void mExitGame(Context context) {
    }

    public void mRoleCreate(HashMap<String, String> roleData) {
    }

    public void serverSelect(HashMap<String, String> roleData) {
    }

    public void mRoleEnterGame(HashMap<String, String> roleData) {
    }

    public void mRoleUpgrade(HashMap<String, String> roleData) {
    }

    public void mRoleUpdate(HashMap<String, String> roleData) {
    }

    public void mOnRestart() {
    }

    public void mOnStart() {
    }

    public void mOnResume() {
    }

    public void mOnPause() {
    }

    public void mOnStop() {
    }

    public void mOnDestroy() {
    }

    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void mOnNewIntent(Intent intent) {
    }

    public void mOnConfigurationChanged(Configuration newConfig) {
    }

    public void sendLog(String content) {
        // Logs at debug level only, under the PlatformCore tag.
        Log.d(TAG, content);
    }

    public String mapToJson(Map<String, String> map) {
        // Copies the map's entries into a JSON object, e.g. {a=1} gives {"a":"1"}. With several
        // entries, the key order follows the given map's iteration order.
        return new JSONObject(map).toString();
    }

    /** Reads the login check's reply: {"code":0,"data":{…}} is a success with the data, anything else a failure. */
    public void mLoginSuccess(String jsonStr, MLoginCallback callback) {
        try {
            // Text that isn't JSON, such as "<html>", throws here and falls to the catch, which
            // reports the raw text as the failure.
            JSONObject reply = new JSONObject(jsonStr);
            JSONObject data = reply.optJSONObject("data");
            // A success needs both a code of 0 and a data object, and a missing code counts as -1.
            // For example, {"code":1,"msg":"refused"} fails with "refused", and {"code":0} without
            // data fails with the whole reply text, since it carries no msg.
            if (reply.optInt("code", -1) != 0 || data == null) {
                callback.onFail(reply.optString("msg", jsonStr));
                return;
            }
            Bundle bundle = new Bundle();
            // Copies only the top-level fields of data. Booleans stay booleans; everything else
            // becomes its string form, so 5 gives "5", a nested object gives its JSON text and
            // JSON null gives "null".
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = data.get(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else {
                    bundle.putString(key, String.valueOf(value));
                }
            }
            callback.onSuccess(bundle);
        } catch (Exception e) {
            // Any exception from parsing or copying ends here, with the raw reply as the message.
            callback.onFail(String.valueOf(jsonStr));
        }
    }

    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle data) {
        // Sends the same Bundle to the game either way: a switch gives onSwitchSuccess, a plain
        // login gives onLoginSuccess.
        if (isSwitch) {
            platformCallBack.onSwitchSuccess(data);
        } else {
            platformCallBack.onLoginSuccess(data);
        }
    }

    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        // Mirrors the success routing, so a failed switch check reaches the game as onSwitchFail
        // rather than onLoginFail.
        if (isSwitch) {
            platformCallBack.onSwitchFail(msg);
        } else {
            platformCallBack.onLoginFail(msg);
        }
    }
}
