/*
 * A two-state toggle built from an inflated layout: a background container plus a thumb view whose
 * background and left or right alignment show the state. The constructor reads the initial state
 * from a styled attribute, which defaults to open (1). Each touch-down flips the state through
 * changeStatus. Both changeStatus and setStatus tell the registered listener the resulting open
 * flag, and getStatus compares the stored int with OPEN. All ids and drawables are looked up by
 * name at runtime through MResource.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.game.sdk.R;
import com.game.sdk.domain.OnSwitchListener;
import com.game.sdk.util.MResource;

/**
 * 切换button
 */
public class CustomSwitchButton extends RelativeLayout {

    private Context mContext;
    private RelativeLayout relativeLayout;
    private View view;
    // 记录开关当前的状态
    private int currentStatus;
    private OnSwitchListener onSwitchListener;
    /**
     * OPEN and CLOSE are the only values currentStatus is set to; its field default of 0 equals
     * CLOSE.
     */
    public static final int OPEN = 1;
    public static final int CLOSE = 0;
    /**
     * Valid only inside the constructor, between obtainStyledAttributes and recycle, so init must
     * read it before recycle runs.
     */
    private TypedArray typedArray;

    public CustomSwitchButton(Context context) {
        // Passes null attrs, so no attribute is found and init falls back to the default of 1,
        // which means open.
        this(context, null);
        mContext = context;
    }

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating into this must come before initView, because findViewById searches the
        // children this call attaches.
        LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_switch_buttom_view"), this);
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.a_sdk_custom_switchButton);
        initView();
        init();
        typedArray.recycle();
    }

    private void initView() {
        relativeLayout = (RelativeLayout) findViewById(getViewId("a_sdk_switch_button_rl"));
        view = findViewById(getViewId("a_sdk_switch_button_view"));
    }


    private void init() {
        // Only 0 and 1 are handled. Any other value matches neither branch, so the layout's own
        // backgrounds stay and currentStatus keeps its default of CLOSE.
        int default_status = typedArray.getInt(MResource.getIdentifier(mContext, "styleable", "a_sdk_defaultStatus"), 1);
        if (default_status == 0) {
            relativeLayout.setBackgroundResource(getViewDrawableId("a_sdk_bottom_switch_button_colse_bg"));
            view.setBackgroundResource(getViewDrawableId("a_sdk_switch_button_tums"));
            setViewLocation(view, ALIGN_PARENT_LEFT);
            currentStatus = CLOSE;
        } else if (default_status == 1) {
            relativeLayout.setBackgroundResource(getViewDrawableId("a_sdk_bottom_switch_button_open_bg"));
            view.setBackgroundResource(getViewDrawableId("a_sdk_switch_button_tums"));
            setViewLocation(view, ALIGN_PARENT_RIGHT);
            currentStatus = OPEN;
        }
    }

    /**
     * 使用addRule方法,需要先清除同一个类型的规则（水平规则,还是垂直规则）
     *
     * @param viewId               要移动的view
     * @param alignParentDirection 左对齐或右对齐
     */
    private void setViewLocation(View viewId, int alignParentDirection) {
        // The cast requires the thumb's layout params to be RelativeLayout.LayoutParams, which
        // depends on its parent in the inflated layout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) viewId.getLayoutParams();
        if (alignParentDirection == ALIGN_PARENT_LEFT) {
            // removeRule only exists from API 17, so below that the opposite alignment rule is not
            // cleared before the new one is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else if (alignParentDirection == ALIGN_PARENT_RIGHT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        }
        // A verb-only addRule sets that alignment to true, and setLayoutParams requests a new
        // layout so the thumb moves.
        layoutParams.addRule(alignParentDirection);
        viewId.setLayoutParams(layoutParams);
    }


    /**
     * The listener receives the requested value even when it matches the current state, so
     * setStatus(true) on an already open switch still calls onSwitchChange(true).
     */
    public void setStatus(boolean changeStatus) {
        if (changeStatus) {
            openButton();
        } else {
            closeButton();
        }
        if (onSwitchListener != null) {
            onSwitchListener.onSwitchChange(changeStatus);
        }
    }

    public boolean getStatus() {
        return currentStatus == OPEN;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }


    private void closeButton() {
        relativeLayout.setBackgroundResource(getViewDrawableId("a_sdk_bottom_switch_button_colse_bg"));
        view.setBackgroundResource(getViewDrawableId("a_sdk_switch_button_tums"));
        setViewLocation(view, ALIGN_PARENT_LEFT);
        currentStatus = CLOSE;
    }

    private void openButton() {
        relativeLayout.setBackgroundResource(getViewDrawableId("a_sdk_bottom_switch_button_open_bg"));
        view.setBackgroundResource(getViewDrawableId("a_sdk_switch_button_tums"));
        setViewLocation(view, ALIGN_PARENT_RIGHT);
        currentStatus = OPEN;
    }

    /**
     * Flips the state, then reports the state after the flip; for example open becomes closed and
     * the listener gets false.
     */
    private void changeStatus() {
        if (currentStatus == OPEN) {
            closeButton();
        } else if (currentStatus == CLOSE) {
            openButton();
        }
        if (onSwitchListener != null) {
            onSwitchListener.onSwitchChange(currentStatus == OPEN);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles, so a tap toggles once rather than again on ACTION_UP. The
        // event still goes to super, whose return value decides whether the rest of the gesture is
        // delivered here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            changeStatus();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Both helpers resolve a resource name to its id within the given resource type through
     * MResource.
     */
    private int getViewId(String idName) {
        return MResource.getIdentifier(mContext, "id", idName);
    }

    private int getViewDrawableId(String drawableName) {
        return MResource.getIdentifier(mContext, "drawable", drawableName);
    }

}
