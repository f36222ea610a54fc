/*
 * Plays one game session against MengdanSdk under Robolectric. It starts a local login-check
 * server, writes the server's URL into the test app's meta-data and builds an Activity. It then
 * calls init, login, role creation, pay, logout and exit, in that order. A dynamic proxy records
 * every call the SDK makes on the game's callback into a shared list. await watches that list so
 * the login, which is answered from a background thread through the main looper, finishes before
 * the role step. MengdanSdkTest reuses the host, answering and await helpers.
 */
package com.torvato.channel.mengdan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.forevernine.FNSdk;
import com.torvato.open.interfaces.TorvatoCallback;
import com.torvato.sdk.m.model.constant.MsdkConstant;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import logincheck.LoginCheckServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays a game that drives MengdanSdk under Robolectric as its host, printing each answer
 * and the Android log. Run it with {@code mvn -q test -Dtest=MengdanSdkExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class MengdanSdkExample {

    /** Points the host at the login-check server and builds the game's Activity. */
    static Activity host(LoginCheckServer server) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("TORVATO_LOGIN_URL", server.url());
        // Setting metaData on the shadow's package info is what MReqPublic.mLogin later reads with
        // GET_META_DATA, so this must happen before any login.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // setup() takes the Activity through create, start and resume, so it is live when
        // returned.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A callback that hands each call, as its name and arguments, to the sink. */
    static <T> T answering(Class<T> type, Consumer<String> sink) {
        // One proxy serves any interface: each call is recorded and returns null. That suits void
        // methods, but a method with a primitive return type would throw on that null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Arguments are printed with Arrays.toString, so onLoginFail("x") is recorded as
            // "onLoginFail[x]" and onInitSuccess() as plain "onInitSuccess".
            sink.accept(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    /** Runs the main looper until there are count answers, 5 s at most. */
    static void await(List<String> answers, int count) throws InterruptedException {
        // 500 rounds of 10 ms make the 5 s limit. On timeout the loop just returns, leaving any
        // check of the list to the caller.
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            // Answers posted from the request thread run only when the main looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        LoginCheckServer server = new LoginCheckServer();
        Activity activity = host(server);
        // Sends Android log lines captured by Robolectric, such as the FNSdk tag's, to standard
        // output.
        ShadowLog.stream = System.out;
        List<String> answers = new ArrayList<>();
        MengdanSdk sdk = new MengdanSdk();
        sdk.beforeInit(activity, answering(TorvatoCallback.class, answer -> {
            System.out.println("game got: " + answer);
            answers.add(answer);
        }));
        sdk.mInit(activity);

        // In the tests, a null or blank account makes the login fail before it reaches the server.
        FNSdk.account = "player-42";
        sdk.mUserLogin(activity);
        // Two answers are expected: onInitSuccess and the login answer. Waiting for both keeps
        // role creation and pay after the login.
        await(answers, 2);

        HashMap<String, String> role = new HashMap<>();
        role.put(MsdkConstant.SUBMIT_SERVER_ID, "3");
        role.put(MsdkConstant.SUBMIT_ROLE_NAME, "Archer");
        role.put(MsdkConstant.SUBMIT_ROLE_LEVEL, "15");
        role.put(MsdkConstant.SUBMIT_TIME_CREATE, "1765843200");
        sdk.mRoleCreate(role);

        HashMap<String, String> payInfo = new HashMap<>();
        payInfo.put(MsdkConstant.PAY_ORDER_CCH_DATA, "{\"\": \"60\"}");
        // Billing is left unpaid here, so this pay ends in onPayFail.
        sdk.mUserPay(activity, payInfo);

        sdk.mUserLogout(activity);
        sdk.mExitGame(activity);
        // Stops the HTTP server started at the top and frees its port.
        server.stop();
    }
}
