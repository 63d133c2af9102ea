/*
 * Manages one float ball per host activity; getInstance rebuilds the manager, removing the old
 * ball, whenever the host changes. showFloatView adds the ball to the decor view only after login
 * and when no dialog or page blocks it, and removeFloatView detaches it; all view work is posted
 * to the UI thread. The badge combines SDKAppService notice counts with NimManager's unread count,
 * and the x and y position survives removal, so a re-added ball comes back at its last side.
 */
package com.game.sdk.ui.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.SpUtil;

/**
 * The float ball over the game activity (GameSDKApi's activity): drag to move, released at the
 * nearer side; a tap opens the float centre page in FloatWebDialog. The badge shows the new
 * notice count (or its text) and, unless no-disturb is on, the unread group messages.
 */
public class FloatManager {

    private static final String TAG = "-----FloatManager-----";
    /**
     * True while the ball stays away because the user chose to hide it (JSUtils float status).
     */
    public static boolean isHide = false;
    /**
     * Bound to a single activity and replaced in getInstance when the host changes.
     */
    private static FloatManager instance;
    /**
     * Static, so the tip is shown once per process rather than once per manager.
     */
    private static boolean tipShown = false;

    private final Activity activity;
    private View floatView;
    private TextView redPoint;
    /**
     * The last float dialog opened by a tap, kept to forward disturb changes, dismissal and group
     * chat reinit.
     */
    private FloatWebDialog webDialog;
    /**
     * Group unread count last read from NimManager; hideRedPoint clears it.
     */
    private int nimUnread;
    private int x = 0;
    /**
     * -1 means the ball has not been placed yet, so addBall starts it at a third of the screen
     * height.
     */
    private int y = -1;

    private FloatManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FloatManager getInstance(Context context) {
        Activity host = GameSDKApi.getAcontext();
        if (host == null) {
            // Falls back to the caller's context, which must then be an Activity or the cast
            // throws.
            host = (Activity) context;
        }
        // A new host gets a new manager, and the old ball is removed first so it does not stay on
        // the previous activity's window.
        if (instance == null || instance.activity != host) {
            if (instance != null) {
                instance.removeFloatView();
            }
            instance = new FloatManager(host);
        }
        return instance;
    }

    /**
     * Width in px of the tab strip the float centre page keeps on its left side.
     */
    public static int getH5SideTapWidth(Context context) {
        return DimensionUtil.dip2px(context, 50);
    }

    public void showFloatView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!SDKAppService.isLogin || activity.isFinishing()) {
                    return;
                }
                // When the saved float setting is off, the hidden state is recorded (reported
                // once) and nothing is shown.
                if (!JSUtils.getFloatStatus(activity)) {
                    markHidden();
                    return;
                }
                isHide = false;
                // A locked push dialog, an open float dialog or a web page at work keep the ball away;
                // isDoingJob is false while a web page is open.
                if (SDKAppService.isDialogLock || SDKAppService.isOpenDialog || !SDKAppService.isDoingJob) {
                    return;
                }
                // Only one ball is added; later calls only refresh the badge.
                if (floatView == null) {
                    addBall();
                }
                updateRedPoint();
                if (!tipShown) {
                    tipShown = true;
                    GameSDKApi.getInstance(activity).showTip();
                }
            }
        });
    }

    public void removeFloatView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps isHide in step with the saved float setting even when the call only
                // removes the ball.
                if (!JSUtils.getFloatStatus(activity)) {
                    markHidden();
                }
                if (floatView != null && floatView.getParent() != null) {
                    ((ViewGroup) floatView.getParent()).removeView(floatView);
                }
                // Cleared so the next showFloatView inflates a fresh ball.
                floatView = null;
                redPoint = null;
            }
        });
    }

    private void markHidden() {
        // Reports only on the change from shown to hidden, so repeated calls collect once until
        // showFloatView resets isHide.
        if (!isHide) {
            isHide = true;
            CollectData.getInstance().collect(1000, 2, null);
        }
    }

    public void showRedPointView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRedPoint();
            }
        });
    }

    /**
     * The notices and messages counted on the badge have been seen.
     */
    public void hideRedPoint() {
        // Clears the values the badge is built from, then redraws it on the UI thread.
        SDKAppService.redNoticesCount = 0;
        SDKAppService.redPointText = "";
        nimUnread = 0;
        showRedPointView();
    }

    public void showNimUnReadMsg() {
        // Caches the count here; updateRedPoint adds it only while no-disturb is off.
        nimUnread = NimManager.Companion.getINSTANCE().getUnreadCount();
        showRedPointView();
    }

    public boolean getDisturbingStatus() {
        return SpUtil.getNimDisturbingStatus(activity);
    }

    public void setDisturbingStatus(boolean isDisturbing) {
        // While the float dialog is open, the dialog takes over the change, and nothing is saved
        // or redrawn here.
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.changeDisturbingStatus(isDisturbing);
            return;
        }
        SpUtil.putBoolean(activity, SpUtil.KEY_NIM_DISTURBING, isDisturbing);
        // Turning no-disturb on clears the whole badge, notices included; turning it off reads the
        // unread count again.
        if (isDisturbing) {
            hideRedPoint();
        } else {
            showNimUnReadMsg();
        }
    }

    public void dismissFloatWebDialog() {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
    }

    public void onReInitGroupChatView() {
        if (webDialog != null) {
            webDialog.reInitGroupChat();
        }
    }

    private void updateRedPoint() {
        // Without a ball there is nothing to draw; the counts are kept and drawn once
        // showFloatView adds the ball.
        if (redPoint == null) {
            return;
        }
        // The notice count is included only when isShowRedPoint is 1.
        int count = SDKAppService.isShowRedPoint == 1 ? SDKAppService.redNoticesCount : 0;
        if (!getDisturbingStatus()) {
            count += nimUnread;
        }
        // E.g. 120 gives 99+, 5 gives 5, and 0 falls back to redPointText; an empty text hides the
        // badge.
        String text = count > 99 ? "99+" : count > 0 ? String.valueOf(count) : SDKAppService.redPointText;
        redPoint.setText(text);
        redPoint.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addBall() {
        floatView = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_float_view"), null);
        redPoint = floatView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_float_red_point"));
        View ball = floatView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_float_ball"));
        if (y < 0) {
            y = DimensionUtil.getHeight(activity) / 3;
        }
        // TOP|LEFT gravity makes the margins coordinates measured from the top-left corner of the
        // decor view.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = x;
        params.topMargin = y;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, params);

        final int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ball.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // The margins at touch-down are the base the finger offset is added to.
                        startX = params.leftMargin;
                        startY = params.topMargin;
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once past the slop, the drag keeps following the finger even if it moves
                        // back inside the slop.
                        if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                            moved = true;
                            params.leftMargin = startX + (int) dx;
                            // The top is clamped at 0 so the ball cannot leave over the top edge;
                            // the left side is only fixed on release.
                            params.topMargin = Math.max(0, startY + (int) dy);
                            floatView.setLayoutParams(params);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (moved) {
                            int width = DimensionUtil.getWidth(activity);
                            // Snaps by the ball's centre: on a 1080 px screen with a 100 px ball
                            // at left 600, the centre 650 is not below 540, so the ball goes to
                            // 980.
                            params.leftMargin = params.leftMargin + floatView.getWidth() / 2 < width / 2
                                    ? 0 : width - floatView.getWidth();
                            floatView.setLayoutParams(params);
                            // The snapped spot is kept, so a re-added ball reappears there.
                            x = params.leftMargin;
                            y = params.topMargin;
                        } else {
                            // With no drag, the touch becomes a click, so the click listener runs.
                            v.performClick();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap that closed the float dialog must not open it again.
                if (System.currentTimeMillis() - SDKAppService.dismissTime < 500) {
                    return;
                }
                LogUtil.getInstance(TAG).d("点击悬浮球");
                CollectData.getInstance().collect(1000, 1, null);
                // The returned dialog is kept for setDisturbingStatus, dismissFloatWebDialog and
                // onReInitGroupChatView.
                webDialog = FloatWebDialog.showSDK(activity, Constants.WEBVIEWURL, Settings.create().isCenter("false"), true);
            }
        });
    }
}
