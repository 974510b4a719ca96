/*
 * Declares compile-time constants shared across the app: numeric and string identifiers, small
 * integer state and type codes, and string keys for shared data and intent extras.
 */
package com.iqiyi.qis.constants;

public class QISConstants {

    /**
     * Declared as short, so the value must stay within -32768 to 32767; 1016 fits.
     */
    public static final short      PUSH_APP_ID                                 = 1016;
    public static final String     PUSH_APP_KEY                                = "YOUR_PUSH_APP_KEY";
    public static final String     WX_APP_ID                                   = "YOUR_WX_APP_ID";

    /**
     * Three distinct codes, 0, 1 and 2, so a stored state can be compared against exactly one of
     * them.
     */
    public static final int        POINT_STATE_NORMAL                          = 0;
    public static final int        POINT_STATE_SELECTED                        = 1;
    public static final int        POINT_STATE_WRONG                           = 2;
    /**
     * All six key strings differ, so entries stored under different keys never overwrite one
     * another.
     */
    public static final String     GLOBAL_DADA_KEY_SELECT_SEC_AND_FETCH_USERINFO = "select_sec_and_fetch_userinfo";
    public static final String     GLOBAL_DADA_KEY_FETCH_USERINFO              = "fetch_userinfo";
    public static final String     GLOBAL_DADA_KEY_CHANGE_ACCOUNT              = "change_account";
    public static final String     GLOBAL_DADA_KEY_REFESH_SEC                  = "refresh_sec";
    public static final String     GLOBAL_DADA_KEY_REFESH_SEC_FRAG             = "refresh_sec_frag";
    public static final String     GLOBAL_DADA_KEY_REFESH_ONEKEY_LIST          = "refresh_onekey_list";
    /**
     * Four distinct codes from 1 to 4; none of the four uses 0.
     */
    public static final int        GLOBAL_DADA_VERIFY_PHONE_FROM_LOGIN         = 1;
    public static final int        GLOBAL_DADA_VERIFY_PHONE_FROM_MODIFY_PASSWD = 2;
    public static final int        GLOBAL_DADA_VERIFY_PHONE_FROM_MODIFY_MAIL   = 3;
    public static final int        GLOBAL_DADA_VERIFY_PHONE_FROM_MODIFY_PHONE  = 4;

    /**
     * request type for verification code
     */
    public static final int        VCODE_REQUEST_TYPE_BIND                     = 3;
    /**
     * These codes are not a run of consecutive numbers (3, 4, 6, 13), so they cannot be computed
     * from an index and must be kept exactly as given.
     */
    public static final int        VCODE_REQUEST_TYPE_MODIFY                   = 4;
    public static final int        VCODE_REQUEST_TYPE_MODIFY_PASSWD            = 6;
    public static final int        VCODE_REQUEST_TYPE_VERIFY                   = 13;

    /**
     * Two adjacent codes: 0x30 is 48 and 0x31 is 49.
     */
    public static final int        PUSH_MSG_TYPE_CONFIRM                       = 0x30;
    public static final int        PUSH_MSG_TYPE_NOTIC                         = 0x31;

    /**
     * Three distinct codes, 0 to 2.
     */
    public static final int        HELP_TYPE_HELP                              = 0;
    public static final int        HELP_TYPE_SEC_SCAN                          = 1;
    public static final int        HELP_TYPE_DYNAMIC_PASSWD                    = 2;

    public static final String     START_SEC_DETAIL_ACTIVITY_OPTIMIZEC_NUM     = "optimized_num";
    public static final String     START_IDENTITY_ACTIVITY_TYPE                = "start_type";
    public static final String     START_HOME_ACTIVITY_TYPE                    = "home_activity_start_type";
    /**
     * Holds the same string as START_IDENTITY_ACTIVITY_TYPE, so both constants read and write one
     * and the same extras entry.
     */
    public static final String     START_MODIFY_PHONENUM_ACTIVITY_TYPE         = "start_type";
}
