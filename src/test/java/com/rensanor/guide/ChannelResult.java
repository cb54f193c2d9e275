package com.rensanor.guide;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/** What the Dart side sees of one call: the answer, and the thread it came on. */
public class ChannelResult implements MethodChannel.Result {
    public volatile boolean done;
    public volatile Object value;
    public volatile String error;
    public volatile boolean notImplemented;
    public volatile boolean onMainThread;

    @Override
    public void success(Object result) {
        value = result;
        finish();
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        error = errorCode + ": " + errorMessage;
        finish();
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        finish();
    }

    private void finish() {
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
        done = true;
    }

    /** Runs the main looper until the answer came, at most the given seconds. */
    public ChannelResult await(int seconds) throws InterruptedException {
        MainLooperWait.waitFor(seconds, () -> done);
        return this;
    }
}
