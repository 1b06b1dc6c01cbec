/*
 * Shows a full-screen splash overlay over an activity's content and fades it out. getInstance
 * lazily creates a singleton, without synchronisation, that keeps the last overlay view built;
 * show builds that view and adds it to the given FrameLayout, and hide fades it to transparent
 * over 500 ms and removes it from its parent when the fade ends. hide does nothing if show has not
 * run or the view is already detached.
 */
package com.torveria.mmkinfe;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SplashOverlay {
    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay instance;
    /**
     * Each show replaces this reference, so after two shows without a hide the earlier overlay
     * stays attached and hide affects only the newer one. The view holds the Activity as its
     * context until it is replaced.
     */
    private View overlayView;

    public static SplashOverlay getInstance() {
        if (instance == null) {
            instance = new SplashOverlay();
        }
        return instance;
    }

    public void show(Activity activity, FrameLayout contentLayout) {
        // 动态创建覆盖视图
        overlayView = createOverlayView(activity);

        // 设置布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        // 将覆盖视图添加到内容布局中
        contentLayout.addView(overlayView, layoutParams);
    }

    /**
     * The launcher background is set both on the layout and on a full-size CENTER_CROP image, the
     * logo is centred at the top, and a full-width progress bar sits at the bottom.
     */
    private View createOverlayView(Activity activity) {
        RelativeLayout overlayLayout = new RelativeLayout(activity);
        overlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        overlayLayout.setBackgroundResource(R.drawable.mmknife_launcher_bg);

        ImageView bgView = new ImageView(activity);
        bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgView.setBackgroundResource(R.drawable.mmknife_launcher_bg);

        bgView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        overlayLayout.addView(bgView);


        // 创建并设置ImageView的位置
        ImageView logoImage = new ImageView(activity);
        logoImage.setBackgroundResource(R.drawable.mmknife_launcher_ic);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoImage.setLayoutParams(logoParams);
        overlayLayout.addView(logoImage);

        // 创建并设置ProgressBar的位置
        ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The margin is in raw pixels, not dp, so the gap looks smaller on denser screens.
        progressParams.bottomMargin = 16;
        progressBar.setLayoutParams(progressParams);
        overlayLayout.addView(progressBar);


        return overlayLayout;
    }

    public void hide() {
        // Requiring a parent skips the fade when the overlay was never added or is already
        // removed.
        if (overlayView != null && overlayView.getParent() != null) {// 动画效果移除覆盖视图
            overlayView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Checked again because the view may be detached before the fade ends;
                            // the field is read at that point, so if show ran during the fade, the
                            // newer overlay is the one removed.
                            if (overlayView != null && overlayView.getParent() != null) {
                                ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .start();
        }
    }
}
