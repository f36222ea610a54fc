/*
 * Sends a login-check request and hands the outcome back on the main thread. mLogin reads the
 * server address from the app's meta-data and POSTs the JSON body as UTF-8 from a new background
 * thread. It reports through HttpCallBack: the reply body for HTTP 200, otherwise an error code
 * and message. Every answer is posted to the main looper, so the caller receives it on the UI
 * thread and never during the mLogin call itself.
 */
package com.torvato.sdk.m.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.torvato.sdk.framework.http.HttpCallBack;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MReqPublic {

    /** POSTs the login data to the address in the host app's meta-data TORVATO_LOGIN_URL, off the main thread. */
    public static void mLogin(Context context, String json, HttpCallBack callBack, boolean showLoading) {
        // The handler is built on the calling side so that each outcome below can be posted back
        // to the main looper.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String address = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("TORVATO_LOGIN_URL");
                HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                // Reading the status code sends the request and waits for the reply headers.
                int code = conn.getResponseCode();
                // Only 200 counts as success; a 500 reply, for example, gives onFail(500, the
                // server's reason phrase).
                if (code != HttpURLConnection.HTTP_OK) {
                    String message = conn.getResponseMessage();
                    main.post(() -> callBack.onFail(code, message));
                    return;
                }
                try (InputStream in = conn.getInputStream()) {
                    String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    main.post(() -> callBack.onSuccess(reply));
                }
            } catch (Exception e) {
                // A code of -1 marks failures that have no HTTP status, such as missing meta-data,
                // a refused connection ("java.net.ConnectException: …") or a read error.
                main.post(() -> callBack.onFail(-1, String.valueOf(e)));
            }
        }).start();
    }
}
