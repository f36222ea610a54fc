/*
 * Holds the keys of the HashMaps the game passes in: PAY_ keys for mUserPay and SUBMIT_ keys for
 * role reports such as mRoleCreate. It also holds fixed failure messages the game may receive.
 */
package com.torvato.sdk.m.model.constant;

public class MsdkConstant {

    /**
     * The tests expect exactly this text as the onLoginFail message when the channel's login is
     * cancelled.
     */
    public static final String CALLBACK_LOGIN_CANCEL = "login_cancel";
    public static final String CALLBACK_PAY_CANCEL = "pay_cancel";

    public static final String PAY_MONEY = "pay_money";
    public static final String PAY_ORDER_NAME = "pay_order_name";
    public static final String PAY_ORDER_EXTRA = "pay_order_extra";
    public static final String PAY_ROLE_ID = "pay_role_id";
    public static final String PAY_ROLE_NAME = "pay_role_name";
    public static final String PAY_ROLE_LEVEL = "pay_role_level";
    public static final String PAY_SERVER_ID = "pay_server_id";
    public static final String PAY_SERVER_NAME = "pay_server_name";
    public static final String PAY_ORDER_NO_M = "pay_order_no_m";
    /**
     * Holds JSON text. In the tests, text that can't be parsed, or a missing entry, makes the pay
     * answer onPayFail with an empty message.
     */
    public static final String PAY_ORDER_CCH_DATA = "pay_order_cch_data";

    /**
     * The tests show that server id, role level and creation time must be numeric strings for a
     * role report to reach the channel.
     */
    public static final String SUBMIT_ROLE_ID = "submit_role_id";
    public static final String SUBMIT_ROLE_NAME = "submit_role_name";
    public static final String SUBMIT_ROLE_LEVEL = "submit_role_level";
    public static final String SUBMIT_SERVER_ID = "submit_server_id";
    public static final String SUBMIT_SERVER_NAME = "submit_server_name";
    public static final String SUBMIT_TIME_CREATE = "submit_time_create";
    public static final String SUBMIT_ROLE_VIP = "submit_role_vip";
    public static final String SUBMIT_ROLE_BALANCE = "submit_role_balance";
    public static final String SUBMIT_ROLE_PARTYNAME = "submit_role_partyname";
    public static final String SUBMIT_ROLE_GENDER = "submit_role_gender";
    public static final String SUBMIT_ROLE_FIGHTVALUE = "submit_role_fightvalue";
    public static final String SUBMIT_ROLE_PROFESSION = "submit_role_profession";
    public static final String SUBMIT_EXTRA = "submit_extra";
}
