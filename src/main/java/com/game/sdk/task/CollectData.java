/*
 * Queues analytics events, adds device, user and channel fields to them, and sends them to a
 * collection backend through AsyncTask uploads. The collect methods look up each event's field
 * names by a combined module and event code, in a table the singleton constructor fills once.
 * addPublicParams then stamps the event, and it is appended to an in-memory JSONArray that is
 * mirrored as a string into SharedPreferences until upload sends the whole batch and clears it.
 * Two GIO queues work the same way with their own preference stores, but their flush methods send
 * each cached entry as a separate request. GrowIoCollect, GrowIoCollectNoToken and
 * collectGroupTime skip the caches and send at once.
 */
package com.game.sdk.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.PhoneIpUtils;
import com.game.sdk.util.SystemUtils;
import com.game.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于收集用户行为数据
 */
public class CollectData{
    /**
     * Serves both as the SharedPreferences file name and as the one string entry inside it that
     * holds the JSON array of pending events; the two GIO keys below are used the same way.
     */
    private static final String KEY = "buried_point";
    private static final String GIO_KEY = "gio_buried_point";
    private static final String GIO_NOTOKEN_KEY = "gio_notoken_buried_point";
    /**
     * volatile so that the double-checked locking in getInstance sees a fully constructed
     * instance.
     */
    private static volatile CollectData instance;

    /**
     * In-memory copy of the cached pending events; null means the next add reloads it from
     * SharedPreferences, which is how upload resets it.
     */
    private JSONArray mOriginPoint;
    private JSONArray mGioOriginPoint;
    private JSONArray mGioNoTokenOriginPoint;
    /**
     * Maps module * 100 + event to the JSON field names that the caller's data values are stored
     * under, in order; filled by init. 20 is only the initial capacity, as SparseArray grows.
     */
    private SparseArray<String[]> eventKey = new SparseArray<>(20);
    /**
     * Hold the single record built by the latest collectGroupTime call; timeArray is set back to
     * null once it has been handed to an upload task.
     */
    private JSONArray timeArray;
    private JSONObject timeObject;
    private String TAG = "CollectData";
    /**
     * Module codes, combined with the event codes below as module * 100 + event, so event codes
     * must stay under 100 to avoid reaching the next module's range. For example LOGIN 1001 with
     * LOGIN_PHONE_LOGIN 3 gives 100103.
     */
    public static final int FLOAT = 1000;
    public static final int LOGIN = 1001;
    public static final int FIND_PASSWORD = 1002;
    public static final int APP_EVENT = 1003;
    public static final int ANTI_ADDICTION = 1007;
    public static final int EXIT_DIALOG_EVENT = 1008;
    public static final int NIM = 1010;
    public static final int START_GAME = 1011;
    public static final int GAME_WIKI = 1017;
    public static final int FLOAT_CLICK = 1;
    public static final int FLOAT_HIDE = 2;
    public static final int FLOAT_SHAKE = 3;

    public static final int LOGIN_USER_LOGIN = 1;
    public static final int LOGIN_PHONE_LOGIN = 3;
    public static final int LOGIN_GET_SMS = 5;
    public static final int LOGIN_GET_VOICE = 6;
    public static final int LOGIN_ACCEPT_VOICE = 7;
    public static final int LOGIN_REGISTER = 8;
    public static final int LOGIN_QUICK= 9;
    public static final int LOGIN_QUICK_RESULT = 11;
    public static final int LOGIN_NORMAL = 10;
    public static final int LOGIN_SUB_ACCOUNT = 12;
    public static final int LOGIN_DEFAULT_CANCEL = 14;
    public static final int LOGIN_DEFAULT_LOGIN = 13;
    public static final int LOGIN_SWITCH = 17;
    public static final int LOGIN_ANIM_SWITCH = 18;

    public static final int IS_FIRST_START_GAME = 3;

    public static final int FIND_PASSWORD_PAGE = 1;
    public static final int FIND_PASSWORD_FORGET_PASSWORD = 2;
    public static final int FIND_PASSWORD_FORGET_ACCOUNT = 3;
    public static final int FIND_PASSWORD_FORGET_PASSWDACC = 4;

    /**
     * Exit values are strings because they travel as the data argument rather than as event codes.
     */
    public static final String EXIT_GAME = "1";
    public static final String EXIT_PLAY_AGAIN = "0";
    public static final String EXIT_CLICK_IMG = "2";
    public static final int EXIT_SHOW_DIALOG = 5;
    public static final int EXIT_DIALOG_CLICK = 6;
    public static final int CLOSE_FROM_OUTSIDE = 7;

    public static final int WIKI_POPUP_VIEW = 1;
    public static final int WIKI_POPUP_CLICK = 2;
    public static final int WIKI_POPUP_CLOSE = 3;
    public static final int WIKI_WIKI_QUICK_BAR_CLICK = 4;
    public static final int WIKI_WIKI_CONTENT_CLICK = 7;

    public static int APK_DOWNLOAD_FINISH = 8;
    public static int APK_INSTALL_FINISH = 9;

    /**
     * Message type values passed as data for NIM events, not event codes.
     */
    public static final String NIM_TXT = "0";
    public static final String NIM_GAME = "3";
    public static final String NIM_IMG = "1";
    public static final String NIM_LINK = "2";
    public static final String NIM_TOPIC = "4";
    public static final int NIM_QUICK_BAR_CLICK = 1;
    public static final int NIM_NOTICE_VIEW = 2;
    public static final int NIM_NOTICE_CLICK = 3;
    public static final int NIM_GIFT_VIEW = 4;
    public static final int NIM_GIFT_COPY_CLICK = 5;
    public static final int NIM_GIFT_CANCEL_CLICK = 6;
    public static final int NIM_JOIN_GROUP_VIEW = 7;
    public static final int NIM_JOIN_GROUP_CLICK = 8;
    public static final int NIM_GROUP_EMOJI_CLICK = 12;
    public static final int NIM_GROUP_IMG_CLICK = 13;
    public static final int NIM_GROUP_SEND_CLICK = 14;
    public static final int NIM_GROUP_DND_CLICK = 15;
    public static final int NIM_GROUP_TIP_CLICK = 16;
    public static final int NIM_GROUP_TIP_VIEW = 17;
    public static final int NIM_NOTICE_LIST_VIEW = 18;
    public static final int NIM_MESSAGE_CLICK = 19;
    public static final int NIM_MESSAGE_LONG_CLICK = 20;
    public static final int NIM_REPLAY_CLICK = 21;
    public static final int NIM_ANSWER_CLICK = 22;
    public static final int NIM_COPY_CLICK = 23;
    public static final int NIM_QUESTION_CLICK = 24;
    public static final int NIM_LONG_AIT_CLICK = 25;
    public static final int NIM_STAY_TIME = 26;
    public static final int NIM_CHAT_VIEW = 27;
    public static final int NIM_CHAT_VISITOR_VIEW = 28;

    public static final int WIKI_DETAIL_EXPOSURE = 33;
    public static final int WIKI_DETAIL_RETURN = 34;
    public static final int WIKI_DETAIL_MORE = 35;
    public static final int WIKI_DETAIL_LEAVE_MESSAGE = 39;
    public static final int WIKI_DETAIL_SHARE_MESSAGE_CLICK = 40;

    /**
     * The unsynchronized check avoids locking once the instance exists; the inner check stops two
     * threads that both saw null from building two instances.
     */
    public static CollectData getInstance() {
        if (instance == null) {
            synchronized (CollectData.class) {
                if (instance == null) {
                    instance = new CollectData();
                }
            }
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance, and the event key table is filled before
     * any collect call.
     */
    private CollectData(){
        init();
    }

    /**
     * Writes at most one data field: only key[0] is used, and data is dropped when the code has no
     * table entry or its first key is empty. FLOAT 1000 with FLOAT_CLICK 1 gives 100001, so data
     * goes under "redDot"; with FLOAT_SHAKE 3 the key is "", so only module and event are stored.
     * putOpt leaves the field out when data is null.
     */
    public void collect(int module,int event,String data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module",module);
            jsonObject.put("event",event);
            String[] key = getKey(module * 100 + event);
            if(key != null && !TextUtils.isEmpty(key[0])){
                jsonObject.putOpt(key[0],data);
            }
            LogUtil.getInstance(TAG).d("\n\n collect :"+jsonObject.toString()+"\n\n");
            // false marks an explicit click event, so sendTime and tag are added and clientType is
            // 0.
            addPublicParams(jsonObject,false);
            // Appended to the persistent queue; nothing is sent until upload runs.
            add(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs keys with data values by position up to the shorter length, skipping empty keys. NIM
     * 1010 with NIM_MESSAGE_CLICK 19 gives 101019 with six keys; three values fill GroupchatID,
     * GameID and ChatMessageID and leave the rest out, while values beyond the key count are
     * ignored.
     */
    public void multiCollect(int module,int event,String... data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module",module);
            jsonObject.put("event",event);
            String[] key = getKey(module * 100 + event);
            // A null entry such as 101007 or 101008, or an unknown code, yields an event with only
            // module, event and the public fields.
            if(key != null){
                int min = Math.min(key.length, data.length);
                for(int i = 0;i < min;i++){
                    if(TextUtils.isEmpty(key[i])) continue;
                    jsonObject.putOpt(key[i],data[i]);
                }
            }
            LogUtil.getInstance(TAG).d("\n\n multiCollect :"+jsonObject.toString()+"\n\n");
            addPublicParams(jsonObject,false);
            add(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one GIO event immediately in its own task, bypassing the cached GIO queue and adding
     * no public fields.
     */
    public void GrowIoCollect(String eventKey,JSONObject object){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventKey",eventKey);
            jsonObject.put("eventVariableMap",object);
            new UploadGioDataTask().execute(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like GrowIoCollect but also carries gameid, and goes through the no-token GIO request.
     */
    public void GrowIoCollectNoToken(String eventKey,JSONObject object){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventKey",eventKey);
            jsonObject.put("eventVariableMap",object);
            jsonObject.put("gameid", SDKAppService.gameid);
            new UploadGioDataNoTokenTask().execute(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one record the way multiCollect does, but sends it at once as a one-element array
     * instead of queueing it; each call replaces timeObject and timeArray. data must not be null,
     * since its length is read whenever the code has a key entry.
     */
    public void collectGroupTime(int module,int event,String[] data){
        timeObject = new JSONObject();
        timeArray = new JSONArray();
        try {
            timeObject.put("module",module);
            timeObject.put("event",event);
            String[] key = getKey(module * 100 + event);
            if(key != null){
                int min = Math.min(key.length, data.length);
                for(int i = 0;i < min;i++){
                    if(TextUtils.isEmpty(key[i])) continue;
                    timeObject.putOpt(key[i],data[i]);
                }
            }
            addPublicParams(timeObject,false);
            timeArray.put(timeObject);
            uploadTime();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting timeArray to null after its string is handed to the task means a repeat call sends
     * nothing until collectGroupTime builds a new array.
     */
    private void uploadTime(){
        if(timeArray != null){
            new UploadTask().execute(timeArray.toString());
            timeArray = null;
        }
    }

    /**
     * The text must parse as a JSON object; otherwise the exception is printed and nothing is
     * queued. true marks the event as implicit, so no sendTime or tag is set and clientType is 1.
     */
    public void collect(Context context, String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            addPublicParams(jobj,true);
            add(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the queue from SharedPreferences on first use after start or after upload, then
     * appends and rewrites the whole array. The stored string therefore always holds every event
     * not yet uploaded.
     */
    private void add(JSONObject object) {
        if(mOriginPoint == null){
            SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(KEY,Context.MODE_PRIVATE);
            String originData = sp.getString(KEY, "");
            try {
                // An empty stored string starts a fresh array.
                mOriginPoint = TextUtils.isEmpty(originData) ? new JSONArray():new JSONArray(originData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mOriginPoint.put(object);
        store();
    }

    /**
     * apply writes asynchronously, and the in-memory array stays the source for later adds.
     */
    private void store(){
        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY,mOriginPoint.toString());
        editor.apply();
    }

    /**
     * Sends the whole cached batch as one request, then clears the store and the in-memory copy so
     * later adds start a new batch. The clear runs even when the cache was blank, and it happens
     * as soon as the task is started, whatever the request's outcome.
     */
    public void upload(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        String cacheData = sp.getString(KEY, "");
        if(!cacheData.trim().isEmpty()){
            new UploadTask().execute(cacheData);
        }
        sp.edit().clear().apply();
        mOriginPoint = null;
    }

    //缓存待上传到GIO的单条数据
    public void collectGio(JSONObject object){
        gioAdd(object);
    }

    /**
     * Does the same load, append and full rewrite as add, against the GIO_KEY store.
     */
    private void gioAdd(JSONObject object){
        if(mGioOriginPoint == null){
            SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(GIO_KEY,Context.MODE_PRIVATE);
            String originData = sp.getString(GIO_KEY, "");
            try {
                mGioOriginPoint = TextUtils.isEmpty(originData) ? new JSONArray():new JSONArray(originData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mGioOriginPoint.put(object);

        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(GIO_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GIO_KEY,mGioOriginPoint.toString());
        editor.apply();
    }

    //上传Gio缓存的数据
    public void GIOArrayUpload(Context context){
        SharedPreferences sp = context.getSharedPreferences(GIO_KEY, Context.MODE_PRIVATE);
        String cacheData = sp.getString(GIO_KEY, "");
        if(!cacheData.trim().isEmpty()){
            try {
                JSONArray jsonArray = new JSONArray(cacheData);
                for(int i = 0 ; i < jsonArray.length();i++){
                    new UploadGioDataTask().execute(jsonArray.get(i)+"");
                }
                sp.edit().clear().apply();
                mGioOriginPoint = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //缓存待上传到Gio的单条数据
    public void collectGioNoToken(JSONObject object){
        gioNoTokenAdd(object);
    }

    /**
     * Mirrors gioAdd for the GIO_NOTOKEN_KEY store.
     */
    private void gioNoTokenAdd(JSONObject object){
        if(mGioNoTokenOriginPoint == null){
            SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(GIO_NOTOKEN_KEY,Context.MODE_PRIVATE);
            String originData = sp.getString(GIO_NOTOKEN_KEY, "");
            try {
                mGioNoTokenOriginPoint = TextUtils.isEmpty(originData) ? new JSONArray():new JSONArray(originData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mGioNoTokenOriginPoint.put(object);

        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(GIO_NOTOKEN_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GIO_NOTOKEN_KEY,mGioNoTokenOriginPoint.toString());
        editor.apply();
    }

    //上传Gio缓存的数据
    public void GIONoTokenArrayUpload(Context context){
        SharedPreferences sp = context.getSharedPreferences(GIO_NOTOKEN_KEY, Context.MODE_PRIVATE);
        String cacheData = sp.getString(GIO_NOTOKEN_KEY, "");
        if(!cacheData.trim().isEmpty()){
            try {
                JSONArray jsonArray = new JSONArray(cacheData);
                for(int i = 0 ; i < jsonArray.length();i++){
                    new UploadGioDataNoTokenTask().execute(jsonArray.get(i)+"");
                }
                sp.edit().clear().apply();
                mGioNoTokenOriginPoint = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the shared fields to the event in place. Explicit events get sendTime in whole seconds,
     * so 12345678 ms becomes 12345.
     */
    private void addPublicParams(JSONObject jobj, boolean isImplicit) throws JSONException {
        if(!isImplicit) {
            jobj.put("sendTime",System.currentTimeMillis()/1000);
            jobj.put("tag","click");
        }
        jobj.put("clientType",isImplicit?1:0);
        jobj.put("dataSourceFrom",0);
        // An event that already carries username keeps it and gets no userId either; otherwise
        // both come from the logged-in user info when it is present.
        if(!jobj.has("username") && SDKAppService.yxfUserInfo != null) {
            jobj.put("username", SDKAppService.yxfUserInfo.username);
            jobj.put("userId", SDKAppService.yxfUserInfo.userid);
        }
        jobj.put("gameId",SDKAppService.gameid);

        jobj.put("OAID",SDKAppService.oaid);
        // netEnv, phoneType, delivery_plan, channel and guestId are each added only when their
        // source is available, so records can differ in which fields they carry.
        if(SDKAppService.dm != null){
            jobj.put("netEnv",SDKAppService.dm.netType);//网络类型
        }

        jobj.put("ip", PhoneIpUtils.getIp());
        jobj.put("phoneSupplier", android.os.Build.BRAND);
        jobj.put("phoneModel", android.os.Build.MODEL);//手机型号
        jobj.put("phoneOS", "android");
        jobj.put("phoneOSVer", android.os.Build.VERSION.RELEASE);//手机系统版本

        if (GameSDKApi.getAcontext() != null){
            jobj.put("phoneType", SystemUtils.isEmulator(GameSDKApi.getAcontext()) ? "模拟器":"真机");
        }

        // Fixed values sent with every event.
        jobj.put("gameType", "1");// 游戏类型
        jobj.put("sdkVersion", "1.7");// sdk版本
        jobj.put("game_pack_type", "0");//游戏打包类型
        if(SDKAppService.yiYuanInfo != null) {
            jobj.put("delivery_plan", SDKAppService.yiYuanInfo.getSpreadChannel());//游戏推广渠道
            jobj.put("channel",SDKAppService.yiYuanInfo.getChannel());
        }

        if (BffKit.hasGuestId()){
            jobj.put("guestId", BffKit.getGuestId());
        }
        LogUtil.getInstance("CollectData").e(jobj.toString());
    }

    /**
     * Builds the GIO common field set as a JSON string. An empty channel, or no channel info at
     * all, gives install_bag_family_code "no_channel", and a missing guest id gives an empty
     * guest_ID. device_type is "1" for an emulator and "2" otherwise, login_state is "1" when
     * logged in and "2" otherwise, and operation_time is in milliseconds, unlike sendTime in
     * addPublicParams.
     */
    private String getGrowIOPublicParams() throws JSONException {
        JSONObject jobj = new JSONObject();
        if(SDKAppService.yiYuanInfo != null) {
            jobj.put("spread_channel_logging", SDKAppService.yiYuanInfo.getSpreadChannel());
            jobj.put("spread_channel", SDKAppService.yiYuanInfo.getSpreadChannel());
            if(SDKAppService.yiYuanInfo.getChannel().isEmpty()){
                jobj.put("install_bag_family_code","no_channel");
            }else{
                jobj.put("install_bag_family_code",SDKAppService.yiYuanInfo.getChannel());
            }
        }else {
            jobj.put("spread_channel_logging","");
            jobj.put("spread_channel", "");
            jobj.put("install_bag_family_code","no_channel");
        }
        jobj.put("package_name",ContextManager.getGlobalContext().getPackageName());
        if(BffKit.hasGuestId()) {
            jobj.put("guest_ID",BffKit.getGuestId());
        }else {
            jobj.put("guest_ID","");
        }
        jobj.put("device_type",SystemUtils.isEmulator(ContextManager.getGlobalContext()) ? "1":"2");
        jobj.put("login_state",SDKAppService.isLogin ? "1":"2");
        jobj.put("guest_IP",PhoneIpUtils.getIp());
        jobj.put("device_oaid",SDKAppService.oaid);
        jobj.put("operation_time", String.valueOf(System.currentTimeMillis()));
        jobj.put("delivery_method","4");
        jobj.put("delivery_game_id",SDKAppService.gameid);
        jobj.put("game_ID",SDKAppService.gameid);
        jobj.put("pullUp_type","1");
        jobj.put("game_name",Util.getAppName(ContextManager.getGlobalContext()));
        if(SDKAppService.yxfUserInfo != null) {
            jobj.put("trumpet_name",SDKAppService.yxfUserInfo.username);
            jobj.put("trumpet_ID",SDKAppService.yxfUserInfo.userid);
        }
        return jobj.toString();
    }

    /**
     * An entry of "" means the code is known but its data value is not stored. The order of names
     * in each array must match the order in which callers pass data values to multiCollect.
     */
    private void init(){
        eventKey.put(100001,new String[]{"redDot"});
        eventKey.put(100003,new String[]{""});

        eventKey.put(100101,new String[]{"username"});
        eventKey.put(100103,new String[]{"phoneNumber"});

        eventKey.put(100105,new String[]{"phoneNumber"});
        eventKey.put(100106,new String[]{"phoneNumber"});
        eventKey.put(100107,new String[]{"phoneNumber"});

        eventKey.put(100113,new String[]{"gameUserId"});
        eventKey.put(100114,new String[]{"gameUserId"});

        eventKey.put(100111,new String[]{"result"});

        eventKey.put(100201,new String[]{""});
        eventKey.put(100202,new String[]{""});
        eventKey.put(100203,new String[]{""});
        eventKey.put(100204,new String[]{""});

        eventKey.put(101001,new String[]{"GroupchatID","Shortcutbartitle"});
        eventKey.put(101002,new String[]{"GroupchatID","Announcement_title"});
        eventKey.put(101003,new String[]{"GroupchatID","Announcement_title"});
        eventKey.put(101018,new String[]{"GroupchatID"});
        eventKey.put(101004,new String[]{"gift_ID"});
        eventKey.put(101005,new String[]{"gift_ID"});
        eventKey.put(101006,new String[]{"gift_ID"});
        eventKey.put(101007,null);
        eventKey.put(101008,null);

        eventKey.put(101012,new String[]{"GroupchatID"});
        eventKey.put(101013,new String[]{"GroupchatID"});
        eventKey.put(101014,new String[]{"GroupchatID"});
        eventKey.put(101015,new String[]{"GroupchatID","Freemessage_result"});
        eventKey.put(101016,new String[]{"GroupchatID","Message_type"});
        eventKey.put(101017,new String[]{"GroupchatID","UnreadMessageType"});
        // 101022 leaves out ChatMessageType, so its fifth data value goes to ChatMessageAddress,
        // unlike its neighbours.
        eventKey.put(101019,new String[]{"GroupchatID","GameID","ChatMessageID","username","ChatMessageType","ChatMessageAddress"});
        eventKey.put(101020,new String[]{"GroupchatID","GameID","ChatMessageID","username","ChatMessageType","ChatMessageAddress"});
        eventKey.put(101021,new String[]{"GroupchatID","GameID","ChatMessageID","username","ChatMessageType","ChatMessageAddress"});
        eventKey.put(101022,new String[]{"GroupchatID","GameID","ChatMessageID","username","ChatMessageAddress"});
        eventKey.put(101023,new String[]{"GroupchatID","GameID","ChatMessageID","username","ChatMessageType","ChatMessageAddress"});
        eventKey.put(101024,new String[]{"GroupchatID","GameID"});
        eventKey.put(101025,new String[]{"GroupchatID","GameID","username"});
        eventKey.put(101026,new String[]{"GroupchatID","GameID","time"});
        eventKey.put(101027,new String[]{"GroupchatID","GameID","speakStatus"});
        eventKey.put(101028,new String[]{"GroupchatTID","username","userid","Groupchataccid"});

        eventKey.put(100806,new String[]{"type"});

        eventKey.put(101103,new String[]{"Startup_type"});

        eventKey.put(101701,new String[]{"im_ID","im_name","game_ID","game_name"});
        eventKey.put(101702,new String[]{"im_ID","im_name","game_ID","game_name"});
        eventKey.put(101703,new String[]{"im_ID","im_name","game_ID","game_name"});
        eventKey.put(101704,new String[]{"im_ID","im_name","game_ID","game_name"});
        eventKey.put(101707,new String[]{"im_ID","im_name","contentcard_id","contentcard_name","game_ID","game_name"});
        eventKey.put(101733,new String[]{"contentcard_id","contentcard_name","game_ID","game_name"});
        eventKey.put(101734,new String[]{"contentcard_id","contentcard_name"});
        eventKey.put(101735,new String[]{"contentcard_id","contentcard_name","game_ID","game_name"});
        eventKey.put(101739,new String[]{"contentcard_id","contentcard_name","game_ID","game_name"});
        // 101740 is GAME_WIKI 1017 * 100 + WIKI_DETAIL_SHARE_MESSAGE_CLICK 40; it has seven
        // fields, so callers pass up to seven values.
        eventKey.put(101740,new String[]{"contentcard_id","contentcard_name","im_ID","im_name","game_ID","game_name","ShareResulte"});

    }

    /**
     * Returns null both for codes without an entry and for the entries stored as null; callers
     * treat the two cases the same.
     */
    private String[] getKey(int value){
        return eventKey.get(value);
    }

    /**
     * Parses the batch string on a background thread as an array of objects, stamps each with the
     * SDK version code and name, and posts {"dataList": [...]}. If parsing fails, the exception is
     * printed and an empty object is posted.
     */
    static class UploadTask extends AsyncTask<String,Void,BaseBean> {

        @Override
        protected BaseBean doInBackground(String... strings) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray dataJsonArr = new JSONArray(strings[0]);
                for(int i = 0 ; i < dataJsonArr.length();i++){
                    // Elements must be JSON objects, and they are modified in place before the
                    // array is wrapped.
                    JSONObject object = ((JSONObject)dataJsonArr.get(i));
                    object.put("sdkVersionCode", 12);
                    object.put("sdkVersionName","1.7");
                }
                jsonObject.put("dataList",dataJsonArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return GetDataImpl.collectBuriedPoint(jsonObject.toString());
        }
    }

    /**
     * Sends one GIO payload in the background; onPostExecute runs on the main thread and only logs
     * the server's code and message when a result came back.
     */
    static class UploadGioDataTask extends AsyncTask<String, Void, BaseBean> {

        @Override
        protected BaseBean doInBackground(String... strings) {
            return GetDataImpl.gioCollectExecute(strings[0]);
        }

        @Override
        protected void onPostExecute(BaseBean bean) {
            super.onPostExecute(bean);
            if(bean!=null){
                LogUtil.getInstance("CollectData").e("GIO执行结果 ="+bean.code+" "+bean.message);
            }
        }
    }

    /**
     * Works like UploadGioDataTask but goes through the no-token request.
     */
    static class UploadGioDataNoTokenTask extends AsyncTask<String, Void, BaseBean> {

        @Override
        protected BaseBean doInBackground(String... strings) {
            return GetDataImpl.gioCollectNoTokenExecute(strings[0]);
        }

        @Override
        protected void onPostExecute(BaseBean bean) {
            super.onPostExecute(bean);
            if(bean!=null){
                LogUtil.getInstance("CollectData").e("GIO执行结果 ="+bean.code+" "+bean.message);
            }
        }
    }
}
