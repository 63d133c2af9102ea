/*
 * Holds shared string constants as interface fields, which are implicitly public static final. Any
 * class can read them directly or inherit them by implementing the interface. The strings cover
 * the display titles of the two agreements and the page addresses they open, prefixes for tips,
 * logs and time labels, two failure messages, and a relative storage path. The rest are
 * resource-style names with an "a_sdk_" prefix, grouped into activities, dialogs, list items and
 * float views. These follow the same pattern as the layout name ToastUtils resolves through
 * MResource.
 */
package com.game.sdk.util;

public interface StringKit {

    String html_prot = "《用户协议》";
    String html_private_prot = "《隐私政策》";

    /**
     * Both agreement addresses are built by concatenation and differ only in the recordUuid query
     * value.
     */
    String jump_potocol = "https://protocol.sdk.example/protocol?" + "recordUuid=2649c298-da5e-484b-a77b-9fe69c6ffddc";
    String jump_private_potocol = "https://protocol.sdk.example/protocol?" + "recordUuid=94ee2511-765e-4b8c-a78a-8412ad67b16a";

    String djv = "游戏fan： ";//抵价券sdk上的tip提示前缀
    String djv_log = "游戏FanSDK-Log";
    String sdk_time_name = "游戏Fan-SDK-";
    String no_bf = "没有安装buff应用app";
    String open_bf = "无法打开buff应用游戏详情界面";
    /**
     * Has slashes at both ends, so it can sit between a base directory and a file name without
     * extra separators.
     */
    String account_s = "/游戏Fan/账号/";//存入本地手机的路径

    String tips_login = "该账号可用于登录所有应用游戏fan账号系统的游戏，为了您的账号安全请尽快";

    /**
     * Values from here on are plain strings with no compile-time link to any resource, so a typo
     * only shows when a lookup by name runs.
     */
    String yxf_activity_getinfo = "a_sdk_activity_getinfo";
    String yxf_activity_login_pwd = "a_sdk_activity_login_pwd";
    String yxf_activity_login_quick = "a_sdk_activity_login_register";
    String yxf_activity_login_phone = "a_sdk_activity_login_phone";
    String yxf_activity_forget_chose = "a_sdk_activity_forget_chose";
    String yxf_activity_forget_chose_pwd = "a_sdk_activity_forget_chose_pwd";
    String yxf_activity_forget_chose_pwd_phone = "a_sdk_activity_forget_chose_pwd_phone";
    String yxf_activity_float_webview = "a_sdk_activity_float_webview";
    String yxf_activity_wikipedia_webview = "a_sdk_activity_game_wikipedia";

    String yxf_dialog_request_permission = "a_sdk_dialog_request_permission";
    String yxf_dialog_popup = "a_sdk_dialog_popup";
    String yxf_dialog_popup_message = "a_sdk_dialog_popup_message";
    String yxf_dialog_login_anim = "a_sdk_dialog_login_anim";
    String yxf_dialog_choose_exit = "a_sdk_dialog_choose_exit";
    String yxf_dialog_two_option = "a_sdk_dialog_common_two_option";
    String yxf_dialog_safe_exit = "a_sdk_dialog_safe_exit";
    String yxf_dialog_vertify_voice = "a_sdk_dialog_vertify_voice";
    String yxf_dialog_loading = "a_sdk_dialog_loading";
    String yxf_dialog_downapk = "a_sdk_dialog_downapk";
    String yxf_dialog_downing = "a_sdk_dialog_downing";
    String yxf_dialog_game_guide_share_dialog = "a_sdk_dialog_wikipedia_share";
    String yxf_dialog_nim_big_image = "a_sdk_nim_dialog_view_big_image";
    String yxf_dialog_nim_group_member = "a_sdk_nim_dialog_group_memberlist";

    String yxf_game_nim_member_online = "a_sdk_nim_member_online";
    String yxf_game_share_sent_dialog = "a_sdk_dialog_share_sent";//分享上传步骤弹窗
    //列表适配器
    String yxf_item_nim_group_member_title = "a_sdk_nim_item_group_title";
    String yxf_item_nim_group_member_item = "a_sdk_nim_item_group_member";
    String yxf_item_nim_group_notice_list = "a_sdk_nim_item_group_notice";

    String yxf_edit_list = "a_sdk_edit_list";
    String yxf_edit_list_item = "a_sdk_edit_list_item";


    /**
     * The four float names share the "a_sdk_float_" prefix.
     */
    String yxf_float_tip_order = "a_sdk_float_tip_order";
    String yxf_float_tip_hide_dialog = "a_sdk_float_tip_hide_dialog";
    String yxf_float_tip_hide_layout = "a_sdk_float_tip_hide_layout";
    String yxf_float_layout = "a_sdk_float_layout";

}
