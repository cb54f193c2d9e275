/*
 * Shows app-wide custom toasts from an inflated layout, keeping one shared static toast so that
 * each new message replaces the previous one. Every show path runs on the main looper and goes
 * through initToast, which cancels the current toast, builds a new CommonToast, aligns the text
 * and records the text and icon views in static fields that the caller then fills. The static
 * gravity field is a one-shot override: setting it before a show call affects only the next
 * initToast, which resets it to -1. On the showToast path, hookToast uses reflection to wrap the
 * toast's internal handler in HandlerProxy so that a BadTokenException during display is
 * swallowed.
 */
package com.alnedex.flutter_plugin_tt_webview.utilslib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.flutter_plugin_tt_webview.R;
import com.alnedex.flutter_plugin_tt_webview.utilslib.AppUtils;

import java.lang.reflect.Field;

public class CommonToast extends Toast {

    private static               String       TEXT     = "text";
    private static               String       ERROR    = "error";
    private static               String       RIGHT    = "right";
    private static               TextView     mToast_text;
    private static               ImageView    mToast_Img;
    private static               ImageView    mToast_img;
    /**
     * -1 means the alignment is chosen from the text length; any other value is applied to the
     * next toast only.
     */
    private static               int          gravity  = -1;
    /**
     * Reassigned to 16 by every initToast and applied in sp units when the text is set.
     */
    private static               float        textSize;
    /**
     * The single current toast, replaced on every initToast and kept afterwards so it can be
     * cancelled later.
     */
    private static               CommonToast  myToast;
    private static final int TYPE_TRUE  = 0;
    private static final int TYPE_FALSE = 1;
    private static final int TYPE_HIDE  = -1;

    private Context context;


    /**
     * Does nothing before the first toast; the reference is kept, so repeated calls just cancel
     * the same toast again.
     */
    public static void cancelToast() {
        if (myToast != null) {
            myToast.cancel();
        }
    }

    public CommonToast(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void cancel() {
        // Any framework exception from cancelling is dropped, so the static helpers never fail
        // because of cancel.
        try {
            super.cancel();
        } catch (Exception exception) {
        }
    }

    @Override
    public void show() {
        // Any framework exception from showing is dropped in the same way.
        try {
            super.show();
        } catch (Exception exception) {
        }
    }

    /**
     * Must run before any caller touches myToast, mToast_text or mToast_Img, since those all point
     * at the views built here.
     */
    private static void initToast(Context context, String text) {
        try {
            // The old toast is cancelled only if a previous init got far enough to set
            // mToast_text.
            if (myToast != null && mToast_text != null) {
                myToast.cancel();
                myToast = null;
            }
            myToast = new CommonToast(context);
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.toast_pa_horizontal_layout, null);
            mToast_text = v.findViewById(R.id.tv_toast_msg);
            // With no override, a 26-character text is centered, a 27-character text is
            // left-aligned, and empty or null text is also left-aligned.
            if (gravity == -1) {
                // Short messages are centered, longer ones left-aligned
                if (!TextUtils.isEmpty(text) && text.length() <= 26) {
                    mToast_text.setGravity(Gravity.CENTER);
                } else {
                    mToast_text.setGravity(Gravity.LEFT);
                }
            } else {
                mToast_text.setGravity(gravity);
            }
            textSize = 16.0f;
            mToast_Img = v.findViewById(R.id.iv_toast_icon);
            myToast.setView(v);
            myToast.setGravity(Gravity.CENTER, 0, 0);
        } catch (Exception exception) {
        }
        // Runs after the try, so the one-shot override is cleared even if building the toast
        // threw.
        gravity = -1;
    }

    /**
     * @param resId    string resource id of the message
     * @param duration Toast.LENGTH_LONG or Toast.LENGTH_SHORT
     */
    public static void showToast(int resId, int duration) {
        try {
            // The string is resolved through the application context, and a failure such as an
            // unknown resource id shows nothing.
            showToast(AppUtils.getContext().getString(resId), duration);
        } catch (Exception exception) {
        }
    }

    /**
     * Expects to run on the main thread; showToast(String, int) ensures this before calling it.
     */
    private static void showToastByText(final String content, int duration) {
        try {
            initToast(AppUtils.getContext(), content);
            // Any value other than LENGTH_LONG, for example 5000, becomes LENGTH_SHORT.
            if (duration == Toast.LENGTH_LONG) {
                myToast.setDuration(Toast.LENGTH_LONG);
            } else {
                myToast.setDuration(Toast.LENGTH_SHORT);
            }

            // Null or empty content leaves the layout's own text unchanged.
            if (!TextUtils.isEmpty(content)) {
                mToast_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                mToast_text.setText(content);
            }

            mToast_Img.setVisibility(View.GONE);

            // The hook is applied before show so that the handler receiving the display messages
            // is already the proxy.
            hookToast(myToast);
            myToast.show();
            // Kept, so that cancelToast and the next toast's initToast can cancel it.
        } catch (Exception exception) {

        }
    }

    // Wraps the toast's internal handler so a BadTokenException does not crash the app
    public static void hookToast(Toast toast) {
        try {
            // Reads the framework's private mTN and mHandler fields; if either is absent, the
            // stack trace is printed and the toast is shown unhooked.
            Field field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            Object obj = field.get(toast);
            Field mHandlerField = obj.getClass().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            Handler handler = (Handler) mHandlerField.get(obj);
            mHandlerField.set(obj, new HandlerProxy(handler));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Built with Handler's no-argument constructor, so it uses the calling thread's looper, which
     * is the main looper on the showToastByText path.
     */
    private static class HandlerProxy extends Handler {
        private Handler mHandler;

        public HandlerProxy(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Only BadTokenException is swallowed; any other exception from the wrapped
                // handler still propagates.
                mHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
            }

        }
    }

    /**
     * @param text     text
     * @param duration duration
     */
    public static void showToast(final String text, final int duration) {
        // Already on the main thread, the toast is built at once; from any other thread the work
        // is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastByText(text, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastByText(text, duration);
                }
            });
        }
    }

    public static void showToast(final String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(final String text) {
        showErrorToast(text, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(final String text, final int duration) {
        // Always posts, even from the main thread, so the toast appears after the current message
        // is handled; this path does not call hookToast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initToast(AppUtils.getContext(), text);
                if (duration == Toast.LENGTH_LONG) {
                    myToast.setDuration(Toast.LENGTH_LONG);
                } else {
                    myToast.setDuration(Toast.LENGTH_SHORT);
                }

                if (!TextUtils.isEmpty(text)) {
                    mToast_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    mToast_text.setText(text);
                }

                mToast_Img.setVisibility(View.GONE);

                myToast.show();
            }
        });
    }

    public static void showRightToast(final String text) {
        showRightToast(text, Toast.LENGTH_SHORT);
    }

    public static void showRightToast(final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initToast(AppUtils.getContext(), text);
                if (duration == Toast.LENGTH_LONG) {
                    myToast.setDuration(Toast.LENGTH_LONG);
                } else {
                    myToast.setDuration(Toast.LENGTH_SHORT);
                }

                // Unlike the other paths, the text size is not set here, so the layout's own size
                // is kept.
                if (!TextUtils.isEmpty(text)) {
                    mToast_text.setText(text);
                }

                mToast_Img.setVisibility(View.GONE);

                myToast.show();
            }
        });
    }

    public static void showNetworkErrorToast() {
        showToast(R.string.common_network_error_tips, Toast.LENGTH_SHORT);
    }

    public static void showNonWifiTips() {
        // The centered override is read by the next initToast, which then resets it to -1.
        gravity = Gravity.CENTER;
        showToast(R.string.non_wifi_tips, Toast.LENGTH_SHORT);
    }
}
