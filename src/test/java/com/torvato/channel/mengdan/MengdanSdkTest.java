/*
 * Checks MengdanSdk one feature at a time under Robolectric. Each test records what the game's
 * callback receives, as text from the shared proxy, and reads back what reached the channel from
 * the Android log under the FNSdk tag. setUp gives each test a fresh server, Activity and callback
 * and a usable account. tearDown stops the server and resets billing to unpaid. FNSdk's fields are
 * static, so this reset keeps tests from leaking state into one another.
 */
package com.torvato.channel.mengdan;

import static com.torvato.channel.mengdan.MengdanSdkExample.answering;
import static com.torvato.channel.mengdan.MengdanSdkExample.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.forevernine.FNSdk;
import com.torvato.open.interfaces.TorvatoCallback;
import com.torvato.sdk.m.interfaces.MLoginCallback;
import com.torvato.sdk.m.model.constant.MsdkConstant;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import logincheck.LoginCheckServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MengdanSdkTest {

    /**
     * Every game answer, in call order, as "name[args]" text.
     */
    private final List<String> answers = new ArrayList<>();
    private LoginCheckServer server;
    private Activity activity;
    /**
     * JUnit creates a new test instance per test method, so every test starts with its own
     * MengdanSdk.
     */
    private final MengdanSdk sdk = new MengdanSdk();

    @Before
    public void setUp() throws Exception {
        server = new LoginCheckServer();
        activity = MengdanSdkExample.host(server);
        // The account is static, so each test sets it back to a usable value even after an earlier
        // test cleared it.
        FNSdk.account = "alice";
        sdk.beforeInit(activity, answering(TorvatoCallback.class, answers::add));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // paid is static as well; without this reset, a paying test would make later pays succeed.
        setPaid(false);
    }

    /** Billing's stand-in answers unpaid; only a test turns it to paid. */
    private static void setPaid(boolean paid) throws Exception {
        Field field = FNSdk.class.getDeclaredField("paid");
        field.setAccessible(true);
        // A null receiver works because the field is static.
        field.setBoolean(null, paid);
    }

    private static List<String> channel() {
        // Keeps only the message text, in order. Robolectric's ShadowLog holds the log for the
        // current test.
        return ShadowLog.getLogsForTag("FNSdk").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void initAnswersAndReportsChannelEvents() {
        sdk.mInit(activity);
        assertEquals(List.of("onInitSuccess"), answers);
        assertEquals(List.of("onLogEvent 1", "onLogEvent 2"), channel());
    }

    @Test
    public void loginIsCheckedByServerThenSwitchLogsOutOrLogsIn() throws Exception {
        sdk.mInit(activity);
        sdk.mUserLogin(activity);
        // Waits for two answers: init and the login checked by the server.
        await(answers, 2);
        // The expected list shows the pattern: the first switch, made while logged in, logs out,
        // and the second logs in again and answers as a switch, which also goes through the
        // server.
        sdk.mUserSwitch(activity);
        sdk.mUserSwitch(activity);
        await(answers, 4);
        sdk.mUserLogout(activity);
        // Starting the sublist at 1 skips onInitSuccess at index 0.
        assertEquals(List.of("onLoginSuccess[Bundle[{=alice}]]", "onLogoutSuccess",
                "onSwitchSuccess[Bundle[{=alice}]]", "onLogoutSuccess"), answers.subList(1, 5));
    }

    @Test
    public void loginBeforeInitIsRetriedOneSecondLater() throws Exception {
        // A login made before init gets no answer at once, so after init only onInitSuccess is
        // recorded.
        sdk.mUserLogin(activity);
        sdk.mInit(activity);
        assertEquals(List.of("onInitSuccess"), answers);
        // Advancing the main looper by one second fires the delayed retry, which then checks the
        // login with the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(answers, 2);
        assertEquals("onLoginSuccess[Bundle[{=alice}]]", answers.get(1));
    }

    @Test
    public void loginFailsOnCancelBlankAccountNoServerOrRefusal() throws Exception {
        sdk.mInit(activity);
        // A null account counts as a cancel, and a blank account fails with an empty message.
        FNSdk.account = null;
        sdk.mUserLogin(activity);
        FNSdk.account = " ";
        sdk.mUserLogin(activity);
        FNSdk.account = "alice";
        // With the server stopped, the request thread fails with ConnectException text, which
        // arrives later through the main looper.
        server.stop();
        sdk.mUserLogin(activity);
        await(answers, 4);
        assertEquals(List.of("onLoginFail[" + MsdkConstant.CALLBACK_LOGIN_CANCEL + "]", "onLoginFail[]"),
                answers.subList(1, 3));
        assertTrue(answers.get(3), answers.get(3).startsWith("onLoginFail[java.net.ConnectException"));

        // mLoginSuccess is called directly here: a non-zero code fails with its msg, and text that
        // isn't JSON fails with the raw text.
        MLoginCallback check = answering(MLoginCallback.class, answers::add);
        sdk.mLoginSuccess("{\"code\":1,\"msg\":\"refused\"}", check);
        sdk.mLoginSuccess("<html>", check);
        assertEquals(List.of("onFail[refused]", "onFail[<html>]"), answers.subList(4, 6));
    }

    @Test
    public void payIsUnpaidUntilPaidAndRefusesBadOrders() throws Exception {
        HashMap<String, String> payInfo = new HashMap<>();
        payInfo.put(MsdkConstant.PAY_ORDER_CCH_DATA, "{\"\": \"60\"}");
        // With billing unpaid, the order still reaches the channel, and the game gets onPayFail
        // with the channel's message.
        sdk.mUserPay(activity, payInfo);
        assertTrue(channel().contains("Pay FNOrderInfo[60, 60, 60, 60, 60, 60, 60]"));
        // From here on billing succeeds. A good order answers onPaySuccess with an empty Bundle,
        // while channel data that can't be parsed ("{60") or is missing answers onPayFail with an
        // empty message.
        setPaid(true);
        sdk.mUserPay(activity, payInfo);
        payInfo.put(MsdkConstant.PAY_ORDER_CCH_DATA, "{60");
        sdk.mUserPay(activity, payInfo);
        payInfo.remove(MsdkConstant.PAY_ORDER_CCH_DATA);
        sdk.mUserPay(activity, payInfo);
        assertEquals(List.of("onPayFail[not paid]", "onPaySuccess[Bundle[{}]]", "onPayFail[]", "onPayFail[]"), answers);
    }

    @Test
    public void roleReachesChannelOnlyWithNumbers() {
        HashMap<String, String> role = new HashMap<>();
        role.put(MsdkConstant.SUBMIT_SERVER_ID, "7");
        role.put(MsdkConstant.SUBMIT_ROLE_LEVEL, "12");
        role.put(MsdkConstant.SUBMIT_TIME_CREATE, "1700000000");
        // Numeric fields reach the channel as an FNRoleinfo with the unset strings left empty.
        // With "seven" as the server id, the second report never reaches the channel.
        sdk.mRoleCreate(role);
        role.put(MsdkConstant.SUBMIT_SERVER_ID, "seven");
        sdk.mRoleCreate(role);
        assertEquals(List.of("onLogEvent 1", "onCreateRole FNRoleinfo{ZoneId=7, RoleIdStr=, Level=12, IsGs=false,"
                + " Name=, Uid=, Avatar=, OpenZoneTime=1700000000}"), channel());
    }

    @Test
    public void exitAnswersGameAndLifecycleReachesChannel() {
        // Exit answers only the game, while the new intent goes to the channel's lifecycle
        // receiver as it is.
        sdk.mExitGame(activity);
        sdk.mOnNewIntent(new Intent("open"));
        assertEquals(List.of("onExitGame"), answers);
        assertEquals(List.of("onLogEvent 1", "onLifecycleActivityNewIntent Intent { act=open }"), channel());
    }
}
