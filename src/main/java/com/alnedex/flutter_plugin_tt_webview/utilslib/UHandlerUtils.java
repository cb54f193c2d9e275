/*
 * Delivers messages to a listener on the main thread only while a given activity still exists and
 * is not finishing. The activity is held through a WeakReference, so pending messages do not keep
 * it alive.
 */
package com.alnedex.flutter_plugin_tt_webview.utilslib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class UHandlerUtils {

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    /**
     * A main-thread handler that holds its activity weakly and hands messages on while the
     * activity lives.
     */
    public static class StaticHandler extends Handler {
        private final MessageListener listener;
        private final WeakReference<Activity> activity;

        public StaticHandler(MessageListener listener, Activity activity) {
            super(Looper.getMainLooper());
            this.listener = listener;
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity owner = activity.get();
            // A message that arrives after the activity has finished or been collected is dropped,
            // not kept for later.
            if (owner != null && !owner.isFinishing()) {
                listener.handleMessage(msg);
            }
        }
    }
}
