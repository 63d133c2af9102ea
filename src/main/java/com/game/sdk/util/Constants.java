/*
 * Holds SDK version values, server endpoint URLs, preference keys, type codes and app-scheme link
 * templates. Endpoints prefix a path with doMain(), which picks the test or production host from
 * isTest. Among endpoints, those exposed as methods are rebuilt on every call, while static final
 * fields are fixed once at class initialization, so changing isTest at runtime affects only the
 * methods. Some fields stay mutable and are written by other code, such as YI_YUAN_PACKAGE_NAME
 * from CheckApkUtils.
 */
package com.game.sdk.util;

public class Constants {

    public static final String SDK_VERSION_NAME = "1.7";
    public static final int SDK_VERSION_CODE = 12;


    /**
     * Each endpoint method joins the current host with a fixed path, for example the production
     * host plus "/sdkapi/user/reg/getregusername".
     */
    public static String GET_USER_NAME() {
        return doMain() + "/sdkapi/user/reg/getregusername";
    }

    public static String USER_REGISTER() {
        return doMain() + "/sdkapi/user/reg/username";
    }

    public static String GET_CODE() {
        return doMain() + "/sdkapi/sms/getcode";
    }

    public static String LOGIN_PHONE_CODE() {
        return doMain() + "/sdkapi/user/login/mobile";
    }

    public static String LOGIN_SUB_ACCOUNT() {
        return doMain() + "/sdkapi/user/login/gameuser";
    }

    public static String LOGIN_USERNAME() {
        return doMain() + "/sdkapi/user/login/username";
    }

    public static String INIT() {
        return doMain() + "/sdkapi/user/init";
    }

    public static String APP_DEVICE_INIT() {
        return doMain() + "/sdkapi/appdevice/init";
    }

    public static String LOGIN_USER_TOKEN() {
        return doMain() + "/sdkapi/user/login/token";
    }

    public static String ADD_SUB_ACCOUNT() {
        return doMain() + "/sdkapi/user/add/gameuser";
    }

    public static String PWD_CHECK_ACC() {
        return doMain() + "/sdkapi/members/getMember";
    }

    public static String PWD_BY_PHONE() {
        return doMain() + "/sdkapi/password/findByMobile";
    }

    public static String GAME_INFO() {
        return doMain() + "/sdkapi/members/addRoleInfo";
    }

    public static String REDPOINT() {
        return doMain() + "/sdkapi/redPoint/redPointShow";
    }

    public static String LATEST_VERSION() {
        return doMain() + "/sdkapi/proclamation/getLatestVersion";
    }

    public static String SEND_VOICE_VERIFY() {
        return doMain() + "/sdkapi/members/sendVoiceVerifyCode";
    }

    public static String ADD_READ_RECORD() {
        return doMain() + "/sdkapi/proclamation/addReadRecord";
    }

    public static String LOGIN_SUCCESS_POPUP() {
        return doMain() + "/sdkapi/popup/getloginpopup";
    }

    public static String LOGOUT_POPUP() {
        return doMain() + "/sdkapi/popup/getlogoutpopup";
    }

    public static String POPUP_CLICK() {
        return doMain() + "/sdkapi/popup/readpopup";
    }

    public static String NEW_IMG_CODE() {
        return doMain() + "/sdkapi/captcha/getcode";
    }

    public static String COLLECT_BURIED_POINT() {
        //统计数据埋点
        return doMain() + "/sdkapi/statistics/collectburiedpoint";
    }

    public static String COLLECT_GIO_POINT() {
        return doMain() + "/sdkapi/growingio/collectdata"; //gio上传
    }

    public static String COLLECT_GIO_POINT_NO_TOKEN() {
        return doMain() + "/sdkapi/growingio/collectdata/nologin"; //gio上传，不带token
    }

    public static String ONLINE() { //在线时长统计
        return doMain() + "/sdkapi/user/online";
    }

    /**
     * Static final URLs are evaluated once, in textual order, during class initialization. Those
     * declared before isTest read its default false, which matches its initializer, so every one
     * of them resolves to the production host.
     */
    public static final String PUT_GAME_STATUS_REPORT = doMain() + "/sdkapi/members/updateAppDownloadStatus";

    public static final String GET_SPREAD_CHANNEL_INFO = doMain() + "/sdkapi/spread/getSpreadChannelInfo";

    public static final String GET_NIM_MUTE_TIME = doMain() + "/sdkapi/yunXinImSdk/getImUserRoomInfo";

    public static final String SET_MUTE_STATUS = doMain() + "/sdkapi/yunXinImSdk/userMuteManagement";

    public static final String GET_PACKAGES = doMain() + "/sdkapi/appdevice/getPackages";


    public static final String REPORT_AIT_ALL = doMain() + "/sdkapi/yunXinImSdk/ATAllReport";

    public static final String GET_AIT_ALL_COUNT = doMain() + "/sdkapi/yunXinImSdk/getATAllCount";

    public static final String COMMUNITY_VIEW_TIME = doMain() + "/sdkapi/sdkcommunity/sdkstat/time";

    public static final String GET_JUMP_LINK = doMain() + "/sdkapi/sdkjumpmapping/getjumpmapping";

    public static final String GET_COMMUNITY_TIME = doMain() + "/sdkapi/sdkcommunity/getlastreleasetime";

    public static final String GET_IM_ROOM_ONLINE_USERS = doMain() + "/sdkapi/yunXinImSdk/getImRoomOnlineUsers";

    public static final String CHECK_IM_ROOM_VISITOR = doMain() + "/sdkapi/yunXinImSdk/checkImRoomVisitor";


    public static final String CHECK_IM_BAI_KE_POP = doMain() + "/sdkapi/gameWiki/getGameWikiPopUp";




    public static final String GET_URL_IDENTIFY = doMain() + "/sdkapi/gameWiki/identifyUrl";

    public static final String GET_URL_WIKI_CLICK = doMain() + "/sdkapi/gameWiki/clickPopUp";

    public static final String REPORT_WIKI_POP = doMain() + "/sdkapi/gameWiki/lookPopUp";


    public static final String GET_WORK_ORDERID = doMain() + "/sdkapi/apiv2/tokenencode"; //游戏工单ID

    //    获取用户游戏昵称
    public static final String GET_GAME_NICKNAME = doMain() + "/sdkapi/gift/getGiftUserAccounts";

    /**
     * Preference keys: renaming one leaves any value already saved under the old name unreachable.
     */
    public static final String PREFERENCE_CACHE_GUEST_ID = "preference_cache_guest_id";
    public static final String PREFERENCE_GUEST_ID = "preference_guest_id";
    public static final String ISFIR_INST = "isfir_inst";
    public static final String PERMISSION_STATUS = "permission_status";  // 查看权限状态

    /**
     * Groups resource-type strings and two style-name strings. The class is not static, but its
     * compile-time constants are still read as Constants.Resouce.ID and so on.
     */
    public final class Resouce {
        public static final String ATTR = "attr";
        public static final String ID = "id";
        public static final String ANIM = "anim";
        public static final String COLOR = "color";
        public static final String DRAWABLE = "drawable";
        public static final String LAYOUT = "layout";
        public static final String STRING = "string";
        public static final String STYLE = "style";
        public static final String STYLEABLE = "styleable";
        public static final String STYLE_NAME = "YXFcustomDialog";
        public static final String STYLE_FLOAT_WEB_NAME = "FloatWebDialogTheme";
    }


    public final static int TYPE_CREATE_ROLE = 1;
    public final static int TYPE_SELECT_SERVER = 2;
    public final static int TYPE_ENTER_GAME = 3;
    public final static int TYPE_LEVEL_UP = 4;
    public final static int TYPE_EXIT_GAME = 5;
    public final static int TYPE_LOGIN_SUCCESS = 6; // 登录成功
    public final static int TYPE_REGISTER_SUCCESS = 7; // 注册成功
    public final static int TYPE_INIT_SUCCESS = 8; // 初始化成功
    /**
     * The orientation values 6 and 7 equal TYPE_LOGIN_SUCCESS and TYPE_REGISTER_SUCCESS, so the
     * two sets cannot be told apart when passed through the same parameter.
     */
    public final static int ORIENTATION_LANDSPACE = 6; // 横屏
    public final static int ORIENTATION_PORTRAIT = 7; //竖屏


    public static final String REQUEST_PERMISSION = "request_permission";


    public static final String POPUP = "yiyuan_popup";
    public static final String CONFIG = "yiyuan_config";

    public static final String CANSHOWFLOAT = "canshowfloat";
    public static final String CHANNEL = "channel";
    public static final String APK_CHANNEL = "apk_channel";
    public static final String ISAUTOLOGIN = "is_auto_login_5.3";
    public static final String ISSHOWFLOATTIP = "is_show_float_tip"; // 是否显示小狮子提醒
    public static final String ISSHOWFLOATORDER = "is_show_float_order"; // 是否显示充值到账的功能
    public static final String PREFIX = "yiyuan_";

    /**
     * Mutable default; CheckApkUtils.checkApkIsInstalled replaces it with the first installed
     * candidate it finds.
     */
    public static String YI_YUAN_PACKAGE_NAME = "com.yuewan.sfsq";//游戏包名，有下载后增加本字段
    /**
     * Resolved once at class initialization from Util, so later storage changes do not move this
     * path; YI_YUAN_INFO behaves the same.
     */
    public static final String FILE_PATH_DOWN = Util.getStorePath() + "/yxFan/down_apk/"; // 游玩盒子下载地址
    public static final String FLOAT_TIME = "float_time";
    public final static String last_time = "202208241850";
    /**
     * Not final, but after initialization only doMain() and the values built on it read it; every
     * final field derived from it is already fixed.
     */
    public static boolean isTest = false;
    public static final String YX_APP_KEY = isTest ? "" : "";
    public static final boolean isSouFuPlatform = true;
    /**
     * Assignable, yet MESSAGE_URL copies its value at initialization and does not follow later
     * changes.
     */
    public static String WEBVIEWURL = isTest ? "https://web-test.gamesdk.example" : "https://web.gamesdk.example";
    public static final String WEBVIEW_BASE_URL = isTest ? "https://h5-test.gameportal.example" : "https://h5.gameportal.example";
    public static final String WEBVIEW_WIKI_HOME_URL = WEBVIEW_BASE_URL + "/game/encyclopedia/";
    public static final String MESSAGE_URL = WEBVIEWURL + "/oauth/message/";
    public static final String ENTER_GROUP = doMain() + "/sdkapi/yunXinImSdk/enterRoom";
    public static final String GROUP_QUICK_BAR = doMain() + "/sdkapi/yunXinImSdk/getShortcutBarList";
    public static final String GROUP_DETAIL = doMain() + "/sdkapi/yunXinImSdk/getRoomDetail";
    public static final String GROUP_NOTICE_LIST = doMain() + "/sdkapi/yunXinImSdk/getRoomNoticeList";
    public static final String DIALOG_BROWSE = doMain() + "/sdkapi/popup/browsePopup";
    public static final String YI_YUAN_SCHEME = "soufushenqi://sfyuewan";
    /**
     * 消息跳转 Scheme，%s 为待填入的参数
     */
	public static final String MESSAGE_JUMP = YI_YUAN_SCHEME + "/sdkMessage?" + "%s" +"&sdkfrom=sdk" +"&sdkgameid="+"%s";
    public static final String NIM_MESSAGE_COUNT = doMain() + "/sdkapi/yunXinImSdk/roomMessageCount";
    public static final String NIM_QUESTION_ANSWER_COUNT = doMain() + "/sdkapi/yunXinImSdk/getQuestionAnswerCount";
    /**
     * Two slots: the topic id, then the sdkgameid value.
     */
    public static final String NIM_JUMP_GAME_TOP = YI_YUAN_SCHEME + "/gametopic?id=" +"%s" +"&sdkfrom=sdk" +"&sdkgameid="+"%s";//文章topId
    /**
     * One slot, the sdkgameid value; NIM_JUMP_SAVE_MONEY and MESSAGE_CENTER_JUMP also take one.
     */
    public static final String NIM_JUMP_SMALL_ACCOUNT = YI_YUAN_SCHEME + "/smallAccount?"  +"sdkfrom=sdk" +"&sdkgameid="+"%s";//小号界面
    public static final String NIM_JUMP_SAVE_MONEY = YI_YUAN_SCHEME + "/saveMoney?"  +"sdkfrom=sdk" +"&sdkgameid="+"%s";//充值界面
    /**
     * The literal "?" after the path slot produces "?&sdkfrom". Formatting with "a/b" and "100"
     * gives .../web?path=a/b?&sdkfrom=sdk&sdkgameid=100, with the path inserted as given, without
     * URL encoding.
     */
    public static final String NIM_JUMP_WEB_H5 = YI_YUAN_SCHEME + "/web?path=" +"%s?"  +"&sdkfrom=sdk" +"&sdkgameid="+"%s";//H5界面
    /**
     * Two slots: the gameId for the detail page, then the sdkgameid value.
     */
    public static final String NIM_JUMP_GAME_DETAIL = YI_YUAN_SCHEME + "/gameinfo?gameId=" +"%s"  +"&sdkfrom=sdk" +"&sdkgameid="+"%s";//游戏详情界面
    public static final String MESSAGE_CENTER_JUMP = YI_YUAN_SCHEME + "/messageCenter"+"?sdkfrom=sdk" +"&sdkgameid="+"%s";//消息中心
    public static final String GET_PACKNAME_DOWNLOADURL = doMain() + "/sdkapi/members/getAppPackageNames"; //获取所有下载更新的包名
    public static final String CONFIG_CHAT_QUESTION = "config_chat_question";
    public static final String YI_YUAN_INFO = Util.getPhoneRootPath() + "/yxFan/soufushenqi_backup";
    /**
     * ChannelUtils caches the channel read from the APK comment under this preference key.
     */
    public static final String Chan_INFO = "sdk_chan_info";   // 渠道信息
    public static final String IMG_HOST = isTest ? "https://cdn.gamesdk.example/images/auto_increment/" :
            "https://cdn.gamesdk.example/images/auto_increment/";

    public static final String PUT_GAME_REPORT = isTest ? "https://api-test.gamesdk.example/openapi/spread/game/event" :
            "https://api.gamesdk.example/openapi/spread/game/event";  // 广告监测链接

    /**
     * Read on every call, so endpoint methods follow isTest as it stands at call time.
     */
    private static String doMain() {
        return isTest ? "https://api-test.gamesdk.example" : "https://api.gamesdk.example";
    }

    //广告监测链接
    private static final String putMain() {
        return isTest ? "https://api-test.gamesdk.example/openapi" : "https://api.gamesdk.example/openapi";
    }
}
