/*
 * Pages prebuilt views in a ViewPager and turns each page into a seven-column emoji grid whose
 * data is the view's tag. Each instantiateItem builds a fresh EmojiAdapter and passes it the
 * listener held at that moment. setEmojiClickListener must therefore run before pages are created,
 * or their taps are not forwarded.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.game.sdk.bean.EmojiBean
import com.game.sdk.ui.nim.chat.model.EmojiClick
import com.game.sdk.util.MResource

class FragmentAdapter : PagerAdapter {

    var data: List<View>
    var context: Context

    private var emojiClick: EmojiClick? = null

    constructor(data: List<View>, context: Context) {
        this.data = data
        this.context = context
    }

    override fun getCount(): Int = data.size

    /**
     * The view itself is the page key, because instantiateItem returns the view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    // 设置表情点击监听
    fun setEmojiClickListener(click: EmojiClick) {
        this.emojiClick = click
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = data[position]
        val emojiRecyclerView =
            view.findViewById<RecyclerView>(MResource.getIdentifier(context,"id","a_sdk_nim_emoji_recyclerView"))
        // 一行 7 列
        emojiRecyclerView.layoutManager = GridLayoutManager(context, 7)
        // Only a tag that is an ArrayList gets a grid adapter; any other page leaves its
        // RecyclerView without an adapter.
        if (view.tag is ArrayList<*>) {
            val dataArray = view.tag as ArrayList<EmojiBean>
            val emojiAdapter = EmojiAdapter(dataArray, context)
            if (emojiClick != null) {
                emojiAdapter.setEmojiClickListener(emojiClick!!)
            }
            emojiRecyclerView.adapter = emojiAdapter
        }
        // Adding a view that still has a parent throws, so a page that is still attached is
        // returned as it is.
        if (view.parent == null) {
            container.addView(view)
        }
        return view
    }

}
