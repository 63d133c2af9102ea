/*
 * Callback interface that receives the EmojiBean of a selected emoji.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.EmojiBean

interface EmojiClick {
    /**
     * 选中表情
     */
    fun onEmojiClick(bean : EmojiBean)
}
