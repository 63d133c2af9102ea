/*
 * Shows a pushed message, or a local hint, as a banner PopupWindow near the top of the screen that
 * the user can tap, drag or fling away. show inflates the banner, places it movableSize pixels
 * below the top, fills the title and icon, and installs touch handling. A hint (showHint true)
 * uses a built-in icon, skips the view report and ignores taps. All drag state lives in static
 * fields shared by every banner, and each banner dismisses itself after 10 seconds. asTipPushBean
 * wraps plain text as a bean for hint use.
 */
package com.game.sdk.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.task.LoginPopupTask;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.PopBrowsTask;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class PushMessage {

    /**
     * An upward fling covering more than this many raw pixels dismisses the banner.
     */
    private static int flingSize = 50;
    /**
     * Resting y offset of the banner and the largest offset a drag may reach.
     */
    private static int movableSize = 100;
    /**
     * Static guard so only the first tap across all banners runs ClickPopupTask.
     */
    private static boolean isRecord;

    /**
     * Drag state, shared by all banners: the touch-down point, the last move y, and the banner's
     * current resting offset.
     */
    private static float rawX;
    private static float rawY;
    private static float curY;
    private static float position;

    private PushMessage() {
    }

    public static void show(final Activity context,
                            final PushBean.DataBean dataBean,
                            final boolean showHint){

        // Only real pushes are reported as viewed; hints are not.
        if (!showHint) {
            new PopBrowsTask(dataBean.getId()).execute();
        }

        final View view = LayoutInflater.from(context).inflate(MResource.getLayoutID(context,"a_sdk_dialog_popup_message"),null);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The animation style is set after showing, and update() applies it to the window that is
        // already displayed.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.TOP,0,movableSize);
        popupWindow.setAnimationStyle(MResource.getIdentifier(context,"style","popupWindowToTop"));
        popupWindow.update();

        TextView title = view.findViewById(MResource.getIdentifier(context,"id","tv_content"));
        ImageView img = view.findViewById(MResource.getIdentifier(context, "id","img"));
        ImageView img_right = view.findViewById(MResource.getIdentifier(context, "id","img_right"));

        // Every new banner starts at the resting offset.
        position = movableSize;
        //判断横竖屏，设置tv_content的宽度
        if (GameSDKApi.getInstance(context).isLandscape()) {
            title.setWidth((int)(SDKAppService.screenWidth * 0.4));
        }else {
            title.setWidth((int)(SDKAppService.screenWidth * 0.5));
        }

        title.setSelected(true);
        title.setText(dataBean.getPopTitle());

        if (showHint) {
            img_right.setVisibility(View.INVISIBLE);
            img.setImageResource(MResource.getIdentifier(context,"drawable","a_sdk_tips_icon"));
        }else {
            // Real pushes load their icon from the bean's image URL.
            ImgUtil.onNetAcition(img, dataBean.getPopImg(), 0);
        }

        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(context,
                new GestureDetector.SimpleOnGestureListener(){

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Positive when the finger moved up; for example, down at y 400 and up at
                        // y 330 gives 70 > 50, which dismisses.
                        if (e1.getRawY() - e2.getRawY() > flingSize) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                });

        //点击事件处理
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hints ignore taps.
                if (showHint) {
                    return;
                }

                JumpKit.jump(context,dataBean.getLinkType(),dataBean.getLinkUrl(),9);
                popupWindow.dismiss();
                LoginPopupTask.addReadFlag(context,dataBean);

                if (!isRecord) {
                    isRecord = true;
                    SDKAppService.popup_id = dataBean.getId();
                    new ClickPopupTask(context).execute();
                }
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event so that it can recognise a fling, while the switch
                // below runs its own drag logic on the same events.
                gestureDetectorCompat.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rawY = event.getRawY();
                        rawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 当手没有滑动且点击时执行点击事件处理
                        if(Math.abs(rawX - event.getRawX()) < 20 && Math.abs(rawY - event.getRawY())< 20){
                            v.performClick();
                        }else {
                            // Uses curY from the last move. For example, position 100, down at
                            // 500, last move 440 gives 40, below 100, so the banner animates back
                            // up to 100.
                            final int offsetY = (int) (curY - rawY + position);
                            if (offsetY > movableSize) {
                                position = movableSize;
                            }else {
                                position = offsetY;
                                //添加动画
                                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.1f, 0.5f, 0.7f, 0.9f, 1.0f);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float value = (float) animation.getAnimatedValue();
                                        // Moves from offsetY toward movableSize, for example with
                                        // offsetY 40 it goes 46, 70, 82, 94, 100 over the five
                                        // keyframes.
                                        int updateY = (int) ((movableSize - offsetY) * value);
                                        popupWindow.update(0,updateY + offsetY,-1,-1);
                                    }
                                });
                                valueAnimator.start();
                                // Reset right away, because the animation always ends at
                                // movableSize.
                                position = movableSize;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curY = event.getRawY();
                        // 偏移量超过movableSize时固定为movableSize
                        int offsetY = (int) (curY - rawY + position);
                        offsetY = offsetY > movableSize ? movableSize : offsetY;
                        // Width and height of -1 keep the current size.
                        popupWindow.update(0,offsetY,-1,-1);
                        break;
                    default:
                }
                // Consuming every event is why taps reach the click listener only through
                // performClick.
                return true;
            }
        });

        // Auto-dismiss 10 seconds after show, whatever the user has done.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 10000);

    }

    /**
     * Only the title is set; show with showHint true reads only the title, so this bean is enough
     * there.
     */
    public static PushBean.DataBean asTipPushBean (String content){
        PushBean.DataBean dataBean = new PushBean.DataBean();
        dataBean.setPopTitle(content);
        return dataBean;
    }
}
