/*
 * Declares what an implementing class must provide: a few readable properties, one writable flag,
 * and many commands that take mostly nullable strings. The interface holds no state or logic of
 * its own, so every rule about call order, threading and null handling lies with the implementer.
 * Most query methods report their results as nullable Strings rather than Booleans, so callers
 * must parse the text they get back.
 */
package com.game.sdk.ui.weight.ix

interface IxReceive {
    fun getBaseData(): String
    /**
     * This is the only property declared with var, so callers may both read and set it; every
     * other property is read-only through this interface.
     */
    var disturbStatus: Boolean//下载时是否打扰用户 true静默 false不静默
    val buildLastTime :String?//包打包时间
    val rechargeParams :String?//登录时传入的充值参数
    val packageInfo: String?//获取当前手机渠道id与应用包名
    val enterRoomStatus: Boolean
    fun onCloseView()
    fun onCustomerService(jsonString: String?)
    fun exitGame(message: String?)
    fun leaveWebview(url: String?)
    fun showToast(msg: String?)
    fun setWebPageType(type: Int)
    fun loginOut(defaultSubAccountId: Int)
    fun onChangeUserAvatar()
    fun exitGame_now(message: String?)
    fun onClipboard(text: String?)
    fun killGameProcess()
     /**
      * Answers with a nullable String rather than a Boolean, as do isContainsPackageName,
      * isYiYuanAvailable and hasPermission; the text format is up to the implementer.
      */
     fun isAppAvailable(packageName: String?):String?//检测是否安装
    fun gotoDownload(downloadUrl: String?, fileName: String?, title: String?): Long
    fun getDownloadProcess4Url(downloadUrl: String?): String?
    fun invoke_android_log(log: String?)
    fun getsignMD5String(): String?
    fun checkDownloadStatus(): String?
    fun cancelApk()
    fun downloadApk()
    fun installApk()
    fun chec_provider(): String?
    fun chec_provider_self_toast()
    fun openApp(packageName: String?)
    fun isYiYuanAvailable():String?
    fun isGuardianAvailable():String?
    fun hasPermission(): String?
    fun clear_token()
    /**
     * These are the package-taking variants of getsignMD5String and getsignSHA1String, which take
     * no argument.
     */
    fun getsignMD5String_pack(packNaem:String? ): String?
    fun getsignSHA1String_pack(packNaem: String?): String?
    fun onHandleTip(jsonString: String?)
    fun isContainsPackageName(packageName: String?): String?//查询已安装的app列表中是否含有
    fun hideRedPoint()//隐藏红点
    fun webviewGoBack()//WebView返回上一页
    fun openAppActivity(packageName: String?, activityName: String?)//跳转到目标应用的指定页面
    fun onPayStatusChange(order:String?,status:String?)//支付状态变化回调
    val unreadCount: Int
    fun callShareQQ()
    fun callShareWX()
    fun shareToTimeLine(path:String?)
    fun jumpAppMessageCenter()
    fun shareToWxFriend(content: String?)
    fun shareToQQFriend(content: String?)
    fun getsignSHA1String(): String?
    fun showSafetyDialog(json: String?)
    fun antiAddiction()//查看防沉迷弹窗
    fun changeAntiAddiction(jsonStr: String?)//更换初次绑定防沉迷状态
    //点击tab的事件
    fun onTabClick(jsonStr: String?)
    fun collectUserEventWithJson(jsonStr: String?)
    fun selectFileSuccess()//选择文件后点击上传
    fun jumpNewFullWebView(url: String?,isLand: String?)//跳转到新的webview
    fun addChoiceVideo(addVideo: Boolean)
    fun userEven(text: String?)
    fun setDownSource(site: Int)
    fun setFloatBallShowStatus()
}
