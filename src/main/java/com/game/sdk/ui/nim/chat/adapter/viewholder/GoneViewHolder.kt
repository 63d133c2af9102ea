/*
 * Holder that adds nothing to BaseViewHolder and binds no data.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View

class GoneViewHolder(mView: View) : BaseViewHolder(mView) {
}
