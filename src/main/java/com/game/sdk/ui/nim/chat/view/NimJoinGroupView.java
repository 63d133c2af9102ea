package com.game.sdk.ui.nim.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.chart.NimEnterChartBean;
import com.game.sdk.bean.chart.NimGroupDetailBean;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.util.MResource;

/**
 * 未入群时的群名片：群头像、群名、人数、简介和“加入群聊”按钮
 */
public class NimJoinGroupView extends FrameLayout {

    public interface JoinGroupListener {
        void joinGroupSuccess();

        void joinGroupFail(NimEnterChartBean bean);
    }

    private JoinGroupListener joinGroupListener;

    public NimJoinGroupView(Context context) {
        this(context, null);
    }

    public NimJoinGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_nim_view_join_group"), this, true);
        findViewById(getId("a_sdk_tv_join")).setOnClickListener(v -> {
            CollectData.getInstance().multiCollect(CollectData.NIM, CollectData.NIM_JOIN_GROUP_CLICK, new String[0]);
            NimManager.Companion.getINSTANCE().joinGroup(getActivity(), new JoinGroupListener() {
                @Override
                public void joinGroupSuccess() {
                    setVisibility(View.GONE);
                    if (joinGroupListener != null) joinGroupListener.joinGroupSuccess();
                }

                @Override
                public void joinGroupFail(NimEnterChartBean bean) {
                    if (joinGroupListener != null) joinGroupListener.joinGroupFail(bean);
                }
            });
        });
    }

    /**
     * 用当前群详情填充群名片
     */
    public void setGroupDetail() {
        NimGroupDetailBean bean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (bean == null || bean.getData() == null) return;
        NimGroupDetailBean.NimGroupBean data = bean.getData();
        Glide.with(this).load(data.getIcon())
                .placeholder(MResource.getIdentifier(getContext(), "drawable", "a_sdk_nim_ic_loading_placeholder"))
                .into((ImageView) findViewById(getId("a_sdk_iv_join_icon")));
        ((TextView) findViewById(getId("a_sdk_tv_join_name"))).setText(data.getName());
        ((TextView) findViewById(getId("a_sdk_tv_join_count"))).setText(data.getCurrentMember() + "人");
        ((TextView) findViewById(getId("a_sdk_tv_join_desc"))).setText(data.getRoomDescription());
    }

    public void setJoinGroupListener(JoinGroupListener listener) {
        this.joinGroupListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE && getVisibility() != View.VISIBLE) {
            CollectData.getInstance().multiCollect(CollectData.NIM, CollectData.NIM_JOIN_GROUP_VIEW, new String[0]);
        }
        super.setVisibility(visibility);
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return GameSDKApi.getAcontext();
    }

    private int getId(String name) {
        return MResource.getIdentifier(getContext(), "id", name);
    }
}
