/*
 * A dialog pinned to the bottom of the screen by default that lists FloatMenu rows in a
 * RecyclerView through FloatDialogAdapter. show() slides and fades the content in, and dismiss()
 * plays a slide-down animation, calling the real Dialog dismiss through a delayed post just before
 * that animation ends. The isAnimating flag stops repeated dismiss calls during that window.
 * Builder creates the dialog at once, applies gravity and outside-touch settings directly, and
 * gives the collected menus to the adapter in build().
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.flutter_plugin_tt_webview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部开始向上弹出的自定义Dialog
 *
 */
public class FloatDialog extends Dialog {

    /**
     * 150 ms is used for both animations; the real dismiss is posted 5 ms earlier, at 145 ms.
     */
    private final int ANIMATION_TIME = 150;
    private View mContentView;
    private Context context;

    private FloatDialogAdapter adapter;
    private RecyclerView menuView;
    private List<FloatMenu> menus;

    private int gravity;

    /**
     * True from the start of the closing animation until the real dismiss has run, so dismiss()
     * ignores calls during that time.
     */
    private boolean isAnimating = false;

    public FloatDialog(Context context) {
        // The theme wrapper styles the window, while the raw context is kept for inflating the
        // layout and building the adapter.
        super(new ContextThemeWrapper(context, R.style.CustomDialogTheme));
        this.context = context;
        // Gravity is set before init() because init() copies it into the window attributes.
        this.gravity = Gravity.BOTTOM;
        init();
    }

    public void init() {
        mContentView = LayoutInflater.from(context).inflate(R.layout.float_menu_dialog, null);
        setContentView(mContentView);
        menuView = mContentView.findViewById(R.id.float_menus_rl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        menuView.setLayoutManager(layoutManager);
        adapter = new FloatDialogAdapter(context);
        // The adapter gets a back-reference so menu clicks can close this dialog.
        adapter.setDialog(this);
        menuView.setAdapter(adapter);

        setContentView(mContentView);
        Window window = getWindow();
        // A transparent window background lets only the inflated layout be drawn, and the full
        // width spans the screen edge to edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = gravity;
        window.setAttributes(attributes);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        // 同步到窗口位置
        Window window = getWindow();
        // Guards the window lookup; when there is one, the new gravity applies immediately, even
        // after init has run.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = gravity;
            window.setAttributes(attributes);
        }
    }

    public List<FloatMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<FloatMenu> menus) {
        this.menus = menus;
        if (adapter != null) {
            // The adapter appends the list to any rows it already holds.
            adapter.setData(menus);
        }
    }

    @Override
    public void show() {
        // super.show() runs first so the content view is attached before its animation starts.
        super.show();
        animateUp();
    }

    @Override
    public void dismiss() {
        // A second dismiss during the closing animation is dropped, so the post that really
        // dismisses is queued only once.
        if (isAnimating) {
            return;
        }
        animateDown();
    }

    // 弹窗向上打开动画
    private void animateUp() {
        if (mContentView == null) {
            return;
        }
        // Moves the content from one full height of itself below its place up to its place while
        // fading from 0 to 1 opacity.
        TranslateAnimation moveInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation alphaInAnimation = new AlphaAnimation(0, 1);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(moveInAnimation);
        animationSet.addAnimation(alphaInAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(ANIMATION_TIME);
        // Keeps the view at its final, fully visible position after the animation ends.
        animationSet.setFillAfter(true);
        mContentView.startAnimation(animationSet);
    }

    // 弹窗向下关闭动画
    private void animateDown() {
        if (mContentView == null) {
            return;
        }
        // Moves the content from its place down by the height of its parent while fading only to
        // half opacity.
        TranslateAnimation moveInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        AlphaAnimation alphaInAnimation = new AlphaAnimation(1, 0.5f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(moveInAnimation);
        animationSet.addAnimation(alphaInAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(ANIMATION_TIME);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                // Dismissal is posted at 145 ms, slightly before the 150 ms animation ends, so the
                // window closes while the view is still sliding.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from the real dismiss is swallowed, and the flag is still
                        // reset.
                        try {
                            FloatDialog.super.dismiss();
                        } catch (Exception e) {
                        }
                        // The removed window may never draw the last frame, so onAnimationEnd
                        // cannot be relied on to end the closing state.
                        isAnimating = false;
                    }
                }, ANIMATION_TIME - 5);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(animationSet);
    }

    public static class Builder {

        private FloatDialog dialog;
        private ArrayList<FloatMenu> menus;

        public Builder(Context context) {
            // The dialog is created right away so setGravity and setCanceledOnTouchOutside can act
            // on it directly.
            dialog = new FloatDialog(context);
            menus = new ArrayList<>();
        }

        private Builder() {
        }

        public Builder addMenu(FloatMenu menu) {
            menus.add(menu);
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.setGravity(gravity);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public FloatDialog build() {
            // Each build() call appends the collected menus to the adapter again; for example,
            // three added menus built twice give six rows.
            dialog.setMenus(menus);
            return dialog;
        }

    }
}
