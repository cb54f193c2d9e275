/*
 * Keeps a list of live activities in creation order by registering itself for the application's
 * lifecycle callbacks. Each activity is added when created and removed when destroyed. getInstance
 * creates and registers one instance on its first call; later calls ignore their argument.
 */
package com.quick.core.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the hybrid pages' activities, kept from the application's lifecycle callbacks.
 */
public class HActivityManager implements Application.ActivityLifecycleCallbacks {
    private static HActivityManager instance;
    /**
     * Holds activities strongly until onActivityDestroyed removes them.
     */
    private final List<Activity> activities = new ArrayList<>();

    private HActivityManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized HActivityManager getInstance(Application application) {
        if (instance == null) {
            // Registration happens here, so activities created before the first call are never
            // listed.
            instance = new HActivityManager(application);
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
