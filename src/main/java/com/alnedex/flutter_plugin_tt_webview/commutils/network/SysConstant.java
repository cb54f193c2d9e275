/*
 * Holds shared constants: size and time limits, protocol values, search and request codes, intent
 * keys, login and kick-out state codes, and avatar file suffixes. As interface fields they are all
 * implicitly public static final, so the modifiers written out change nothing. Every initializer
 * here is a constant expression, so callers inline the values and must be recompiled after any
 * value changes. There are no methods; callers compare against these values, or implement the
 * interface to use them unqualified.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.network;

public interface SysConstant {
    public static final String APP_VERSION_3_12_0 = "3.12";

    public static final String OLD_PAGEGE_NAME = "com.mogujie.tt";
    public static final int DEFAULT_LAST_UPDATE_VERIOSN = 0;
    public static final int DEFAULT_LAST_UPDATE_TIME = -1;
    public static final float MAX_SOUND_RECORD_TIME = 60;
    public static final int UPLOAD_VIDEO_MAX_TIME_LENGHT = 300;
    public static final int MAX_STRING_LENGTH = 1000;
    public static final int WEBEX_PSW_MIN_LENGTH = 5;
    public static final int WEBEX_PSW_MAX_LENGTH = 15;
    public static final int WEBEX_THEME_MAX_LENGTH = 30;
    public static final int AVATAR_VERSION_DEFAULT = 2;
    /**
     * 86400 = 24 × 3600. GROUP_OWNER_RECALL_INTERVAL below is 7 × 86400 = 604800, and
     * DEFAULT_FILE_ACTION_EXPIRE uses the same 604800.
     */
    public static final int RECALL_INTERVAL = 86400;
    public static final int RECALL_RE_EDITABLE = 300;
    public static final int GROUP_OWNER_RECALL_INTERVAL = 604800;
    /**
     * Search types run 1 to 4, then 6 and 7; 5 is not assigned here, so a new type must avoid
     * reusing an existing code.
     */
    public static final int SEARCH_FRAGMENT_TYPE_DEFAULT = 1;
    public static final int SEARCH_FRAGMENT_TYPE_MSG = 2;
    public static final int SEARCH_FRAGMENT_TYPE_WORKBENCH = 3;
    public static final int SEARCH_FRAGMENT_TYPE_ALBUM = 4;
    public static final int SEARCH_FRAGMENT_TYPE_SCHEDULE = 6;
    public static final int SEARCH_FRAGMENT_TYPE_CONCREATE_MSG = 7;
    public static final int AUTO_SIGN_IN_EVERYDAT_TIME = 8;
    /**
     * 1000 × 60 = 60,000 ms, one minute.
     */
    public static final int AUTO_SIGN_IN_ERROR_DELAY = 1000 * 60;
    public static final String AUTO_SIGN_IN_BEGIN_TIME = "08:00";
    public static final String AUTO_SIGN_IN_END_TIME = "10:00";
    /**
     * 合并请求的周期
     */
    public static final int PERIOD = 6 * 3600 * 1000;

    /**
     * 名片是否需要重新拉取
     */
    public static final int CONTACT_VERSION_DEFAULT = 2;

    //protocol constant
    public static final int PROTOCOL_VERSION = 6;
    /**
     * PROTOCOL_RESERVED and PROTOCOL_ERROR below are typed char, not int, and hold the same 0x30,
     * so the two cannot be told apart by value.
     */
    public static final int PROTOCOL_HEADER_LENGTH = 16;
    public static final int PROTOCOL_FLAG = 0x00;
    public static final char PROTOCOL_RESERVED = 0x30;
    public static final char PROTOCOL_ERROR = 0x30;
    /**
     * 0x03E7 is 999 in decimal; NORMAL_SERVICE_DESK's 0x0084 is 132.
     */
    public static final int SYS_MAX_ID = 0x03E7;
    public static final int NORMAL_SERVICE_DESK = 0x0084;
    /**
     * 载荷的最大的长度
     */
    public final static int DOWMLLOAD_MAX_SIZE = 10 * 1024 * 1024;
    /**
     * 10 × 1000 = 10,000. DOWMLLOAD_MAX_SIZE above works out to 10 × 1024 × 1024 = 10,485,760.
     */
    public static final int ONLINE_SEARCH_MAX_TIME = 10 * 1000;

    public static final int DEFAULT_FILE_ACTION_EXPIRE = 604800;
    /**
     * 0x0013 and 0x0014 are 19 and 20, consecutive codes.
     */
    public static final int FILE_SAVE_TYPE_IMAGE = 0x0013;
    public static final int FILE_SAVE_TYPE_AUDIO = 0x0014;
    public static final String FILE_TRANSPOND_TYPE = "p2pv2://";
    public final static int DEVICE_TYPE = 0x12;
    /**
     * Priorities rise from 10 for service to 50 for login to 100 for message; keep them distinct
     * if another one is added.
     */
    public final static int SERVICE_EVENTBUS_PRIORITY = 10;
    public final static int LOGIN_EVENTBUS_PRIORITY = 50;
    public final static int MESSAGE_EVENTBUS_PRIORITY = 100;

    /**
     * 20 × 1024 × 1024 = 20,971,520 is computed in int arithmetic and then widened to long. It
     * fits well below Integer.MAX_VALUE, but a much larger product would overflow before widening.
     */
    public static final long MAX_IMAGE_SICE = 20 * 1024 * 1024;

    /**
     * 最大可以发送的时间，单位秒
     */
    public static final int MAX_SEND_TIME = 10;
    /**
     * In the seconds stated above for MAX_SEND_TIME, images allow 20 and videos 50.
     */
    public static final int MAX_IMAGE_SEND_TIME = 20;
    public static final int MAX_VIDEO_SEND_TIME = 50;

    public static final long MAX_SHARE_IMAGE_SICE = 10 * 1024 * 1024;

    public static final int UPLOAD_AVATAR_MAX_SIZE = 20 * 1024 * 1024;
    /**
     * 100 × 1024 × 1024 = 104,857,600 stays within int range; UPLOAD_AVATAR_MAX_SIZE above is
     * 20,971,520.
     */
    public static final int UPLOAD_VIDEO_MAX_LENGHT = 100 * 1024 * 1024;//视频最大上限
    /**
     * The inclusive range 90,000,000 to 99,999,999 holds 10,000,000 ids, all with eight digits.
     */
    public static final int MSG_FAIL_MIN_ID = 90000000;
    public static final int MSG_FAIL_MAX_ID = 99999999;
    public static final int MSG_DEFAULT_REFRESH_CNT = 200;
    public static final int MSG_RECONNECT_MAX_CNT = 50;
    public static final int HEART_BEAT_TIME = 30000;//心跳的间隔时间
    public static final int GROUP_AVATAR_SIZE_DP_46 = 46;
    public static final int GROUP_AVATAR_SIZE_DP_36 = 36;
    public static final int MAX_AVATAR_IN_GROUP = 9;
    public static final int LARGE_GROUP_CONTACT_COUNT = 2000;
    public static final String appId = "YOUR_APP_ID";
    public static final String appKey = "YOUR_APP_KEY";
    public static final String appSecret = "YOUR_APP_SECRET";
    public static final String APP_VERSION_3_7_0 = "3.7.0";

    public static final String APP_VERSION_3_8_0 = "3.8";

    // 客户端发送的登录参数
    public static final String LOGIN_PARAM_SSLV3 = "?useSslSocket=1&sslProtocol=0&isBeta=0";
    /**
     * Differs from LOGIN_PARAM_SSLV3 only in sslProtocol=3 instead of 0. Both start with '?', so
     * each is appended as a whole query string rather than joined with '&'.
     */
    public static final String LOGIN_PARAM_TLS = "?useSslSocket=1&sslProtocol=3&isBeta=0";

    public static final String OPEN_WORKBENCH_VERSION_NAME = "1.6.0";
    public static final int pageSize = 21; // 搜索页面
    public static final int recentPageSize = 9; // 9条数据 搜索的
    public static final int yayaPageSize = 8; // 8条数据，亚亚
    public static final int OuPageSize = 8; // 8条数据，官方号

    /**
     * Request codes 3023 to 3028 are consecutive and distinct, so a result handler can tell each
     * camera flow apart.
     */
    public static final int CAMERA_WITH_DATA = 3023;
    public static final int CAMERA_WITH_DATA_BRESS = 3024;
    public static final int CAMERA_WITH_DATA_CANCEL = 3025;
    public static final int CAMERA_WITH_DATA_SEND = 3026;
    public static final int CAMERA_WITH_DATA_SEND_BRESS = 3027;
    public static final int CAMERA_DATA_SEND_BRESS = 3028;

    /**
     * intent的action
     */
    public final static String UPLOAD_IMAGE_INTENT_PARAMS = "com.oppo.im.upload.image.intent";
    public final static String UPLOAD_video_INTENT_PARAMS = "com.oppo.im.upload.video.intent";
    public final static String UPLOAD_FILE_INTENT_PARAMS = "com.oppo.im.upload.file.intent";
    public final static String UPLOAD_IMAGE_TYPE = "upload_image_type";
    public final static String UPLOAD_IMAGE_WIDTH = "upload_image_width";
    public final static String UPLOAD_IMAGE_HEIGHT = "upload_image_height";
    public final static String UPLOAD_IMAGE_SIZE = "upload_image_size";
    /**
     * The return codes 6, 5 and 3 do not collide with the camera codes above.
     */
    public final static int FILE_BACK_DATA = 6;
    public static final int ALBUM_BACK_DATA = 5;
    public static final int ALBUM_PREVIEW_BACK = 3;
    public final static int MSG_CNT_PER_PAGE = 18;
    public final static int MAX_SELECT_IMAGE_COUNT = 9;

    public static final String _AVATAR = "_avatar.";
    public final static int SYS_ID = 0x0002;
    /**
     * Appended after a base name, e.g. "x" + AVATAR_APPEND_100 gives "x_100x100.jpg".
     */
    public final static String AVATAR_APPEND_20 = "_20x20.jpg";
    public final static String AVATAR_APPEND_32 = "_32x32.jpg";
    public final static String AVATAR_APPEND_100 = "_100x100.jpg";
    public final static String AVATAR_APPEND_120 = "_120x120.jpg";
    public final static String AVATAR_APPEND_200 = "_200x200.jpg";
    public final static String AVATAR_APPEND_400 = "_400x400";

    /**
     * 登陆状态
     */
    public final static int LOGIN_SUCCESS = 2;
    public static final String SETTING_GLOBAL = "Global";
    /**
     * Login states run 0 normal, 1 logging in, 2 success, 3 fail; LOGIN_SUCCESS is declared above,
     * out of sequence.
     */
    public final static int LOGIN_NORMAL = 0;
    public final static int LOGGING_IN = 1;
    public final static int LOGIN_FAIL = 3;
    /**
     * Kick reasons 0 to 5 form a separate code set. KICK_LOGIN_NORMAL shares 0 with LOGIN_NORMAL,
     * so the two sets must not be mixed in one comparison.
     */
    public final static int KICK_LOGIN_NORMAL = 0;
    public final static int KICK_LOGIN_OTHER_CLIENT = 1;
    public final static int KICK_LOGIN_SERVICE = 2;
    public final static int KICK_LOGIN_CHANGEPWD = 3;
    public final static int KICK_LOGIN_CHANGEPWD_SELF = 4;
    public final static int KICK_LOGIN_OUT = 5;
    public final static String DELETE_MSG_TYPE_NONE = "DELETE_MSG_TYPE_NONE_3.0";
    public final static String DELETE_SESSION = "DELETE_SESSION_3.2.2_BETA_1";
    public static final int ROBOT_ID = 42248;
}
