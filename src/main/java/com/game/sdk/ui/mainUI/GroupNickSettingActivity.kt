/*
 * Screen for editing the user's nickname in a group. jump starts it with the group tid and the
 * current nickname, and the field is prefilled with that nickname cut to 10 characters. A text
 * watcher keeps the length tip, the commit button and the delete icon in step with the trimmed
 * text. Selectable game nicknames for the tid load asynchronously into the list, and canShowRV
 * records whether the tip may reveal that list. Commit sends the trimmed text through
 * NimManager.setOwnerNickName; on success the activity returns it as a result and finishes.
 */
package com.game.sdk.ui.mainUI

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.ui.nim.bean.GameAccountsBean
import com.game.sdk.ui.nim.bean.GameNickBean
import com.game.sdk.ui.nim.chat.adapter.NimNameSettingAdapter
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.nim.viewModel.NimNameSettingModel
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.netease.nimlib.sdk.RequestCallback

/**
 * One onClick serves every clickable view and dispatches on view ids resolved by name.
 */
class GroupNickSettingActivity : NimPortraitBaseActivity(), View.OnClickListener {

    private lateinit var etName: EditText
    private lateinit var delName: ImageView
    private lateinit var nameLimitTip : TextView
    private lateinit var gameNameTip : TextView
    private lateinit var gameNameRV : RecyclerView
    private lateinit var commit : TextView
    private lateinit var adapter: NimNameSettingAdapter
    private lateinit var back: LinearLayout
    /**
     * Written only by the async load callbacks and read only by setRvVisibility, so tapping the
     * tip before the load returns leaves the list hidden.
     */
    private var canShowRV = false
    /**
     * Replaced, not mutated, by the load result, then handed to the adapter through notifyData.
     */
    private var data : ArrayList<GameAccountsBean> = ArrayList()

    companion object{
        const val TID = "tid"
        const val NICK_NAME = "nick_name"
        const val IM_ID = "im_id"
        const val IM_NAME = "im_name"
        const val TAG = "---GroupNickSettingActivity---"
        const val RETURN_NAME = "nickName"
        // Result code set only on a successful commit; the caller started this screen with request
        // code 10001.
        const val ACTIVITY_FINISH_CODE = 10012



        /**
         * 跳转到页面
         */
        fun jump(activity: Activity, tid: String, nickName: String, imID: String,imName: String) {
            val intent = Intent(activity, GroupNickSettingActivity::class.java)
            intent.apply {
                putExtra(TID, tid)
                putExtra(NICK_NAME, nickName)
                putExtra(IM_ID, imID)
                putExtra(IM_NAME, imName)
            }
            activity.startActivityForResult(intent, 10001)
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is looked up by name at runtime through MResource.
        setContentView(MResource.getLayoutID(this,"a_sdk_act_nim_name_setting"))
        // initView must run first because initData writes to views that initView assigns.
        initView()
        initData()
    }

    private fun initView() {
        back  = findViewById(getViewId("a_sdk_nim_name_setting_back"))
        etName = findViewById(getViewId("a_sdk_nim_et_name"))
        delName = findViewById(getViewId("a_sdk_tv_del_name"))
        nameLimitTip = findViewById(getViewId("a_sdk_nim_setting_tv_limit_tip"))
        gameNameTip = findViewById(getViewId("a_sdk_game_name_tips"))
        gameNameRV = findViewById(getViewId("a_sdk_nim_setting_name_rv"))
        commit = findViewById(getViewId("a_sdk_nim_setting_commit"))


        // INVISIBLE keeps the list's layout space while hidden; it appears only when the tip is
        // tapped and canShowRV is true.
        gameNameRV.visibility = View.INVISIBLE
        // The tip stays hidden until a load returns a non-empty list.
        gameNameTip.visibility = View.GONE
        back.setOnClickListener(this)
        delName.setOnClickListener(this)
        commit.setOnClickListener(this)
        gameNameTip.setOnClickListener(this)

        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This also fires for programmatic setText calls from setEtText and the delete button,
            // so those paths update the tip, the commit button and the delete icon too.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val name = s.toString().trim()
                    // The check uses the trimmed text, so "  abcdefghij " trims to 10 characters
                    // and shows the tip.
                    if (name.length >= 10) {
                        nameLimitTip.visibility = View.VISIBLE
                    } else {
                        nameLimitTip.visibility = View.GONE
                    }
                    isCanCommit(name)
                    setDelViewVisibility(name)
                }
            }
        })
    }


    private fun initData() {
        // If the extra is absent, setText never runs and the watcher doesn't fire, so commit keeps
        // the enabled state set in the layout.
        intent.getStringExtra(NICK_NAME)?.let { setEtText(it) }
        // This explicit call covers the case where no prefill triggered the watcher.
        setDelViewVisibility(etName.text.toString())
        // The adapter starts with the empty list; the load replaces its contents later.
        adapter = NimNameSettingAdapter(this@GroupNickSettingActivity,data)
        gameNameRV.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        gameNameRV.adapter = adapter
        initGameNickName(adapter)
    }

    /**
     * 加载可选的游戏昵称列表
     */
    private fun initGameNickName(adapter: NimNameSettingAdapter) {
        // Without a tid, no request is made and canShowRV stays false, but the item listener below
        // is still attached.
        intent.getStringExtra(TID)?.let {
            NimNameSettingModel().getGameNickNames(it, object : IBaseCallBack<GameNickBean> {
                override fun onSuccess(bean: GameNickBean?) {
                    bean?.let {
                        // Only accountType 1 offers the list; any other value keeps it
                        // unavailable.
                        if (bean.accountType == 1) {
                            bean.dataList?.let {
                                data = it
                                adapter.notifyData(data)
                                if (it.size > 0) {
                                    canShowRV = true
                                    gameNameTip.visibility = View.VISIBLE
                                } else {
                                    canShowRV = false
                                    gameNameTip.visibility = View.GONE
                                }
                            }
                           // A null list leaves the tip in its current state and only marks the
                           // list as unavailable.
                           if (bean.dataList == null) {
                               canShowRV = false
                           }
                        } else {
                            canShowRV = false
                        }

                    }

                    if (bean == null) {
                        canShowRV = false
                    }
                }

                // A failed load shows the server message, and the list stays unavailable.
                override fun onFail(msg: String?) {
                    canShowRV = false
                    ToastUtils.showToast(this@GroupNickSettingActivity, msg)
                }

            })
        }

        adapter.setItemListener(object : NimNameSettingAdapter.ClickListener{
            // The data parameter shadows the field. Only the tapped index is marked selected, its
            // nickname goes through setEtText and so is cut to 10 characters, and the whole list
            // is redrawn.
            override fun onClick(data: ArrayList<GameAccountsBean>, position: Int, gameNickName: String) {
                data.forEachIndexed { index, gameAccountsBean ->
                    gameAccountsBean.isSelect = index == position
                    if (index == position) {
                        setEtText(gameNickName)
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun setEtText(name: String) {
        // Cuts by UTF-16 length: a 12-character name becomes characters 0 to 9.
        if (name.length > 10) {
            etName.setText(name.substring(0 , 10))
        } else {
            etName.setText(name)
            // Places the cursor after the last character.
            etName.setSelection(name.length)
        }
    }

    private fun setDelViewVisibility(name: String) {
        // The delete icon shows only when the name is non-empty by Util.isEmpty.
        delName.visibility = if (Util.isEmpty(name)) View.GONE else View.VISIBLE
    }

    private fun setRvVisibility() {
        // Re-evaluated on every tip tap from the current canShowRV.
        gameNameRV.visibility = if (canShowRV) View.VISIBLE else View.INVISIBLE
    }

    private fun isCanCommit(name: String) {
        // Receives the trimmed name from the watcher, so whitespace-only input keeps commit
        // disabled.
        commit.isEnabled = !Util.isEmpty(name)
    }

    /**
     * Resolves a view id from its resource name at runtime.
     */
    private fun getViewId(name: String) = MResource.getIdentifier(this, "id" , name)

    override fun onClick(v: View?) {
        v?:return
        // The branch values are computed at click time, so they are function calls rather than
        // constants.
        when(v.id) {
            getViewId("a_sdk_nim_name_setting_back") -> {
                this.finish()
            }
            getViewId("a_sdk_tv_del_name") -> {
                // Clearing the field fires the watcher, which hides the delete icon and disables
                // commit.
                etName.setText("")
            }
            getViewId("a_sdk_game_name_tips") -> {
                setRvVisibility()
            }
            getViewId("a_sdk_nim_setting_commit") -> {
                // Without a tid, the click does nothing.
                intent.getStringExtra(TID)?.let {
                    NimManager.INSTANCE.setOwnerNickName(it, etName.text.toString().trim(),object :
                        RequestCallback<Void> {
                        override fun onSuccess(param: Void?) {
                            ToastUtils.showToast(this@GroupNickSettingActivity,
                                    getString(
                                        MResource.getIdentifier(
                                            this@GroupNickSettingActivity,
                                            "string",
                                            "a_sdk_youxiaofu_nim_name_settings_commit_tips"
                                        )
                                    )
                            )
                            // This new Intent shadows the activity's launch intent and carries
                            // only the result.
                            val intent = Intent()
                            intent.putExtra(RETURN_NAME,etName.text.toString().trim())
                            // The field is read again at success time, so the returned name is the
                            // text the field holds when the callback runs.
                            setResult(ACTIVITY_FINISH_CODE, intent)
                            finish()
                        }

                        // On failure the screen stays open, so the user can edit the name and
                        // submit again.
                        override fun onFailed(code: Int) {
                            ToastUtils.showToast(this@GroupNickSettingActivity, "修改昵称失败,code=${code}")
                            LogUtil.getInstance(TAG).e("修改昵称提交失败=${code}")
                        }

                        override fun onException(exception: Throwable?) {
                            // A null exception produces neither a toast nor a log entry.
                            exception?.let {
                                ToastUtils.showToast(this@GroupNickSettingActivity, "修改昵称错误=${it.message}")
                                LogUtil.getInstance(TAG).e("修改昵称提交错误=${it.message}")
                            }
                        }

                    })
                }
            }
        }
    }
}
