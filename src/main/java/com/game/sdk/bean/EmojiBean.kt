package com.game.sdk.bean

/**
 * 表情：title 为 assets/emoji/default 下的文件名（"" 为空白格），index -1 为删除键，-2 为空白格
 */
class EmojiBean(var title: String, var index: Int)
