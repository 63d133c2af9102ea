/*
 * Process-wide SDK state kept in public static fields that other code reads and writes directly:
 * login data, popup and close flags, screen size, device info, payment parameters, channel strings
 * and click counters for the floating-ball menu. No access is synchronized, so every caller sees
 * and changes the same values. clean() resets only isLogin, yiYuanInfo and yxfUserInfo, and every
 * other field keeps its value.
 */
package com.game.sdk;

import com.game.sdk.bean.SubAccountBean;
import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.YxfUserInfo;

import java.util.List;

public class SDKAppService {
    public static YiYuanInfo yiYuanInfo;
    public static LogincallBack logincallBack;
    public static int onlineTime = 0;
    public static int popupStatus = 0;
    public static int closeStatus = 0;
    public static String yiYuanChannel;
    public static String yiYuanSpreadChannel;
    public static List<SubAccountBean> subAccountList;
    public static int popup_id = 0;
    public static String downUrlLocation = "";
    public static boolean isLogin = false;
    public static boolean isOpenDialog = false;
    public static int screenWidth;
    public static int screenHeight;
    public static DeviceMsg dm;
    public static boolean isDoingJob = true;
    public static boolean isAutomatic = true;
    static boolean applicationCheck;
    public static boolean isChoiceVideo = true;
    public static boolean requestedPackageStatus = false;
    public static long lastLoginTime;
    public static boolean isDialogLock = false;
    public static String wikiBaiduJumpUrl = "";
    public static int redNoticesCount = 0;
    public static int platformId = 9;
    public static int soufuPlatformId = 11;
    public static String yiYuanGuestId;
    public static long dismissTime;
    public static YxfUserInfo yxfUserInfo;//游享玩的用户信息
    public static String payParams;//支付参数
    /**
     * InitBean.parse overwrites this with the tipLink from each init reply whose code is 0.
     */
    public static String tipLink = "";//框架提示
    public static String oaid = "";//方式的oaid
    public static String agentid;//邀请码
    public static String gameid;

    public static int isShowRedPoint = 1;//是否展示新通知数量 1展示
    public static String redPointText = "";//新通知数量
    public static int click_floatball = 0;//点击浮球次数
    public static int click_message = 0;//点击新通知次数
    public static int click_account = 0;//点击我的钱包次数
    public static int click_strategy = 0;//点击攻略合集次数
    public static int click_service = 0;//点击客服中心次数
    public static int click_packages = 0;//点击游戏礼包次数
    public static int click_pay = 0;//点击充值按钮次数


    /**
     * The click counters, payParams, channel strings and the rest survive this call, so a fuller
     * reset must clear them separately.
     */
    public static void clean() {
        isLogin = false;
        yiYuanInfo = null;
        yxfUserInfo = null;
    }


}
