/*
 * Holds constants shared across the push service: protocol version and platform numbers, QoS and
 * message type codes, payload field keys, server endpoints, timing values, broadcast action names,
 * intent extra keys and keys for stored app info.
 */
package com.iqiyi.impushservice.constants;

public class DataConst {

    public static final short SDK_VERSION = 3;
    public static final short PLATFORM_ID = 21;
    public static final int CHANNEL = 2;
    public static final int PUSH_VERSION = 2;
    /**
     * QoS values carried under QOS_KEY. 0 asks for no acknowledgement and 1 for one.
     */
    public final static int QOS_NO_ACK = 0;
    public final static int QOS_ACK = 1;

    /**
     * Message type codes occupy 1 to 4, so INVALID_TYPE at -1 can never collide with a real type.
     */
    public static final int PUSH_MESSAGE_TYPE = 3;
    public static final int CONNECT_MESSAGE_TYPE = 1;
    public static final int CONNECT_ACK_TYPE = 2;
    public static final int PUSH_ACK_TYPE = 4;

    public static final int INVALID_TYPE = -1;

    public static final String PAY_LOAD_KEY = "payload";
    public static final String MSG_ID_KEY = "msg_id";
    public static final String MT_KEY = "mt";

    /**
     * These are full HTTP URLs, apart from PUSH_SERVICE_HOST, which is a bare host name with no
     * scheme or path.
     */
    public static final String SERVER_REGISTER_URL = "http://cloudpush.example/apis/push/app/register.action";
    public static final String MESSAGE_PINGBACK_ADDRESS ="http://pingback.example/v5/zblts/pushsdk";
    public static final String GET_GRAY_SWITCH = "http://api.example/apis/gray/switch";
    public static final String PINGBACK_ADDRESS = "http://pingback.example/v5/ypt/push";
    public static final String PUSH_SERVICE_HOST = "cloudpush.example";
    /**
     * Evaluates to 180000. If read as milliseconds, as the factor of 1000 suggests, that is three
     * minutes, against the 10000 connect timeout.
     */
    public static final int RECONNECT_PERIOD = 3 * 60 * 1000;
    public static final int CONNECT_TIME_OUT = 10000;


    public static final String EXTRA_APP_ID = "appid";

    //MD5 TYPE
    public static final String MD5 = "MD5";

    //CALL BACK
    public static final String ACTION_RECEIVE = "com.iqiyi.sdk.android.pushservice.action.RECEIVE";
    /**
     * A broadcast receiver matches these actions only by the exact full string.
     */
    public static final String ACTION_MESSAGE = "com.iqiyi.sdk.android.pushservice.action.MESSAGE";

    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_TYPE = "error_type";
    public static final String EXTRA_ERROR_MSG = "error_msg";

    public static final String EXTRA_PUSH_MESSAGE = "message";
    /**
     * EXTRA_PUSH_MESSAGE_ID holds the same "msg_id" as MSG_ID_KEY. EXTRA_PUSH_APPID, APP_ID_KEY
     * and EXTRA_APP_ID all hold "appid". Each group therefore names one identical key at runtime.
     */
    public static final String EXTRA_PUSH_MESSAGE_ID = "msg_id";
    public static final String EXTRA_PUSH_APPID = "appid";
    public static final String GID_KEY = "gid";
    public static final String APP_ID_KEY = "appid";
    public static final String APP_VER_KEY = "v";
    public static final String DEVICE_ID_KEY = "did";
    public static final String NET_TYPE_KEY = "nt";
    public static final String PLATFORM_KEY = "p";
    public static final String QOS_KEY = "qos";

    /**
     * The three codes are distinct, so a switch over them can tell the message, bind and unbind
     * callbacks apart.
     */
    public static final int EXTRA_MESSAGE_CALLBACK = 1903;
    public static final int EXTRA_BIND = 19001;
    public static final int EXTRA_UNBIND = 1902;


    //app info <key,value>
    public static final String APP_INFO_DEVICE_ID = "device_id";
    public static final String APP_INFO_APP_ID = "app_id";
    public static final String APP_INFO_APP_VER = "app_ver";
    public static final String APP_INFO_PKG_NAME = "pkg_name";
    public static final String APP_INFO_APP_KEY = "app_key";
    public static final String APP_INFO_REGISTER = "register";
    public static final String APP_INFO_HOST_LIST = "host_list";
    public static final String APP_INFO_APP_LIST = "app_list";


}
