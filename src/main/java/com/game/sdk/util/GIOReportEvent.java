/*
 * Sends analytics events through CollectData.GrowIoCollectNoToken, with one static method per
 * event name. Each method builds a JSON object with the same shared fields: game id, guest id, the
 * fixed sdk_version "1.7", the spread channel (empty when SDKAppService.yiYuanInfo is null), and
 * the guest-id type read from preferences under "type_of_guestid". Two methods add one extra field
 * each. A JSONException from any put skips the send and is only printed.
 */
package com.game.sdk.util;

import com.game.sdk.SDKAppService;
import com.game.sdk.task.CollectData;

import org.json.JSONException;
import org.json.JSONObject;

public class GIOReportEvent {
    
    /**
     * Sends "sdk_update_popup_pageView_count" with only the shared fields. The method itself shows
     * no dialog.
     */
    public static void showUpdateDialog() {
        JSONObject obj1 = new JSONObject();
        try {
            // put with a null object removes the key instead of storing null, so any of these
            // values that is a null object is left out of the payload.
            obj1.put("game_ID", SDKAppService.gameid);
            obj1.put("guestid", BffKit.getGuestId());
            // This version string is repeated in all eight methods, so a change must be made in
            // each of them.
            obj1.put("sdk_version", "1.7");
            // The ternary guards only against a null yiYuanInfo. If getSpreadChannel returns null,
            // the key is dropped.
            obj1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            obj1.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_popup_pageView_count",obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shared payload as showUpdateDialog, sent under the update-click event name.
     */
    public static void DownDialogClick() {
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("game_ID", SDKAppService.gameid);
            obj1.put("guestid", BffKit.getGuestId());
            obj1.put("sdk_version", "1.7");
            obj1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            obj1.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_popup_update_click_count",obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shared payload, sent under the popup cancel-click event name.
     */
    public static void CancelDialogClick() {
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("game_ID", SDKAppService.gameid);
            obj1.put("guestid", BffKit.getGuestId());
            obj1.put("sdk_version", "1.7");
            obj1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            obj1.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_popup_cancel_click_count",obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The only event that carries storage_permission. It is put as an int, so it is always
     * present, whatever value the caller passes.
     */
    public static void StartDownloadGame(int storage_permission) {
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("game_ID", SDKAppService.gameid);
            obj1.put("storage_permission", storage_permission);
            obj1.put("guestid", BffKit.getGuestId());
            obj1.put("sdk_version", "1.7");
            obj1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            obj1.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_startLoad_count",obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds sdk_load_error to the shared fields; a null error leaves that key out.
     */
    public static void StartDownloadGameError(String error) {
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("game_ID", SDKAppService.gameid);
            obj1.put("sdk_load_error", error);
            obj1.put("guestid", BffKit.getGuestId());
            obj1.put("sdk_version", "1.7");
            obj1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            obj1.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_error_count",obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the shared fields, under the load-success event name.
     */
    public static void DownloadGameSuccess() {
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("game_ID", SDKAppService.gameid);
            obj1.put("guestid", BffKit.getGuestId());
            obj1.put("sdk_version", "1.7");
            obj1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            obj1.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_loadSuc_count",obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the shared fields, under the start-install event name.
     */
    public static void StartInstallGame() {
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("game_ID", SDKAppService.gameid);
            obj1.put("guestid", BffKit.getGuestId());
            obj1.put("sdk_version", "1.7");
            obj1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            obj1.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_startInstall_count",obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the shared fields, under the install-success event name.
     */
    public static void InstallGameSuccess() {
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("game_ID", SDKAppService.gameid);
            obj1.put("guestid", BffKit.getGuestId());
            obj1.put("sdk_version", "1.7");
            obj1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            obj1.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_installSuc_count",obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
