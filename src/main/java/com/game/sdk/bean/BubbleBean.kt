package com.game.sdk.bean

/**
 * 聊天气泡：url 为气泡图片地址，filePath 为下载后的本地文件
 */
class BubbleBean(var url: String?) {
    var filePath: String? = null
}
