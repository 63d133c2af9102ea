/*
 * Shows chat images full screen in a paged dialog. If url is non-empty, the pager holds just that
 * one image. Otherwise the dialog asks the NIM message service for the session's image messages,
 * reverses them, and builds a list of paths or URLs. It then opens the pager on the message that
 * was tapped. The adapter reads imageuri, so imageuri is always filled before an adapter is
 * attached. initView must run before initViewProperty and initListen, because both use the views
 * it finds.
 */
package com.game.sdk.ui.nim.chat.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.game.sdk.GameSDKApi
import com.game.sdk.ui.nim.chat.model.view.CatchViewPage
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.luck.picture.lib.photoview.PhotoView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

import java.util.Collections

/**
 * 聊天查看图片dialog
 */
class NimViewBigImageDialog(var context: Activity,var imMessage: IMMessage?,var url:String="") :
    Dialog(
        context,
        MResource.getIdentifier(context, "style", "FloatWebDialogTheme")
    ), ViewPager.OnPageChangeListener {

    /**
     * The title text, the loading bar and the back button are all looked up inside this layout, so
     * if it is not found they all stay null.
     */
    private var mTitleLayout: LinearLayout? = null//标题
    private var mImageViewPager: CatchViewPage? = null//图片展示
    /**
     * Shown while the session query runs, and hidden again on success, failure or exception.
     */
    private var mProgressBar: ProgressBar? = null//加载图

    private var mTvTitle: TextView? = null//标题

    //图片资源
    var imageuri: List<String>? = null

    //当前页数
    private var page = 0

    //初始化页数
    var code = 0

    //页卡适配器
    var adapter: ViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GameSDKApi.setOrientation(context)
        setContentView(
            LayoutInflater.from(context).inflate(
                MResource.getLayoutID(
                    context,
                    "a_sdk_nim_dialog_view_big_image"
                ), null, false
            )
        )
        GameSDKApi.getInstance(context).getNimDialogWindow(this)
        // A null imMessage ends setup here even when url is set, so the dialog shows only its bare
        // layout, with no pager and no back-button listener.
        if (imMessage == null) {
            ToastUtils.showToast(context, "获取图片失败")
            return
        }
        initView()
        initViewProperty()
        initListen()
    }

    private fun initViewProperty() {
        // A non-empty url takes precedence: the session is not queried, and code keeps its current
        // value, 0 unless a caller changed it.
        if(!TextUtils.isEmpty(url)){
            initByUrl()
            return
        }
        //获取会话内的图片消息
        val message =
            MessageBuilder.createEmptyMessage(imMessage!!.sessionId, imMessage!!.sessionType, 0)
        mProgressBar?.visibility = View.VISIBLE
        NIMClient.getService(MsgService::class.java).queryMessageListByTypes(
            mutableListOf(
                MsgTypeEnum.image
            ),
            message,
            0,
            QueryDirectionEnum.QUERY_OLD,
            Int.MAX_VALUE,
            false
        ).setCallback(object : RequestCallback<List<IMMessage>?> {
            override fun onSuccess(param: List<IMMessage>?) {
                mProgressBar?.visibility = View.GONE
                // A null or empty result shows a toast and leaves the pager without an adapter, so
                // nothing is shown.
                if (param == null || param.isEmpty()) {
                    ToastUtils.showToast(context, "获取图片失败")
                    return
                }
                //消息反转
                Collections.reverse(param)
                //找到当前浏览的图片
                imageuri = getImageUrl(param)
                // The initial page is stored in both code and page; page then follows the user's
                // swipes through onPageSelected.
                code = getDisplayIndex(param)
                page = code
                //设置图片轮播器
                if (mImageViewPager != null) {
                    mImageViewPager!!.adapter = ViewPagerAdapter()
                    mImageViewPager!!.currentItem = code
                    mImageViewPager!!.addOnPageChangeListener(this@NimViewBigImageDialog)
                    mImageViewPager!!.setEnabled(false)
                }
            }

            // Failure and exception only hide the loading bar: there is no toast, and the pager
            // gets no adapter.
            override fun onFailed(code: Int) {
                mProgressBar?.visibility = View.GONE
            }

            override fun onException(exception: Throwable) {
                mProgressBar?.visibility = View.GONE
            }


        })
    }

    /**
     * Builds a one-item list from url. currentItem is set to code, which should be 0 here because
     * the list has only one page.
     */
    private fun initByUrl() {
        imageuri = listOf(
            url
        )
        //设置图片轮播器
        if (mImageViewPager != null) {
            mImageViewPager!!.adapter = ViewPagerAdapter()
            mImageViewPager!!.currentItem = code
            mImageViewPager!!.addOnPageChangeListener(this@NimViewBigImageDialog)
            mImageViewPager!!.setEnabled(false)
        }
    }

    /**
     * View IDs are resolved by name at runtime through MResource. The title text and loading bar
     * are searched for only inside the title layout.
     */
    private fun initView() {
        mTitleLayout =
            findViewById(MResource.getIdentifier(context, "id", "tl"));
        mImageViewPager = findViewById(
            MResource.getIdentifier(
                context,
                "id",
                "very_image_viewpager"
            )
        );
        if (mTitleLayout != null) {
            mTvTitle = mTitleLayout!!.findViewById(
                MResource.getIdentifier(
                    context,
                    "id",
                    "tv_title"
                )
            );
            mProgressBar = mTitleLayout!!.findViewById(
                MResource.getIdentifier(
                    context,
                    "id",
                    "loading"
                )
            );
        }
    }

    /**
     * The back area inside the title layout closes the dialog. Nothing is attached if the title
     * layout or the back view is missing.
     */
    private fun initListen() {
        mTitleLayout?.findViewById<RelativeLayout>(
            MResource.getIdentifier(
                context,
                "id",
                "rl_back"
            )
        )?.setOnClickListener {
            dismiss();
        }
    }

    /**
     * A linear scan compares uuids. If the tapped message is not in the list, it falls back to 0.
     * For example, with 5 results and no match, the pager opens on the first image.
     */
    private fun getDisplayIndex(list: List<IMMessage>): Int {
        for (i in 0 until list.size) {
            if (compareObjects(list[i], imMessage)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * t2 is asserted non-null; onCreate has already returned early when imMessage is null, so this
     * holds.
     */
    private fun compareObjects(t1: IMMessage, t2: IMMessage?): Boolean {
        return t1.uuid == t2!!.uuid
    }

    /**
     * For each image message, the local path is preferred, then the remote url, then the thumbnail
     * path. For example, an attachment with an empty path but a non-empty url adds the url.
     * Non-image messages are skipped before the cast to ImageAttachment.
     */
    private fun getImageUrl(list: List<IMMessage>): ArrayList<String> {
        val imageUrls: ArrayList<String> = arrayListOf();
        for (i in list.indices) {
            val msg = list[i]
            if (msg.msgType == MsgTypeEnum.image) {
                val attachment = msg.attachment as ImageAttachment
                val path = attachment.path
                if (!TextUtils.isEmpty(path)) {
                    imageUrls.add(path)
                } else if (!TextUtils.isEmpty(attachment.url)) {
                    imageUrls.add(attachment.url)
                } else {
                    imageUrls.add(attachment.thumbPath)
                }
            }
        }
        return imageUrls;
    }

    /**
     * Each page's key object is its inflated view itself, so isViewFromObject compares the two
     * directly, and destroyItem removes that same view from the container.
     */
    inner class ViewPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 == arg1
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Each page inflates its own layout with its own loading bar, which shadows the dialog's
         * field of the same name. It then starts a Glide load into the PhotoView with a
         * placeholder.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val d: View = LayoutInflater.from(context).inflate(
                MResource.getLayoutID(
                    context,
                    "a_sdk_nim_viewpager_very_image"
                ), container, false
            )
            val mProgressBar: ProgressBar? =
                d.findViewById(MResource.getIdentifier(context, "id", "loading"))
            val mZoomImageView: PhotoView? =
                d.findViewById(MResource.getIdentifier(context, "id", "zoom_image_view"))
            val url = getItem(position) as String?
            if (url != null && mZoomImageView != null) {
                // Both listener callbacks return false, so Glide still applies the loaded image or
                // its error handling to the view after the page's loading bar is hidden.
                Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        mProgressBar?.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        mProgressBar?.visibility = View.GONE
                        mZoomImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        return false
                    }

                }).placeholder(
                        MResource.getIdentifier(
                            context,
                            "drawable",
                            "a_sdk_nim_ic_loading_placeholder"
                        )
                    ).into(mZoomImageView)
            }
            // The page's loading bar is shown each time a page is created, and it is made
            // non-clickable.
            mProgressBar?.visibility = View.VISIBLE
            mProgressBar?.isClickable = false
            // The page view is inserted at index 0 of the container and returned as the key object
            // for this position.
            container.addView(d, 0)
            return d
        }

        /**
         * Precondition: imageuri must be non-null. The pager calls this only for positions below
         * getCount.
         */
        fun getItem(position: Int): Any? {
            return imageuri!![position]
        }

        /**
         * Returns 0 when imageuri is null or empty, so the pager creates no pages.
         */
        override fun getCount(): Int {
            return if (imageuri != null && !imageuri!!.isEmpty()) imageuri!!.size else 0
        }
    }

    override fun onPageScrollStateChanged(arg0: Int) {

    }

    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

    }

    /**
     * Keeps page equal to the currently selected position.
     */
    override fun onPageSelected(position: Int) {
        page = position
    }

}
