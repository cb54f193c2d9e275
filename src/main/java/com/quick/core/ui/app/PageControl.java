/*
 * Adapts an activity and its navigation bar to IPageControl, returning the same activity as both
 * Context and Activity.
 */
package com.quick.core.ui.app;

import android.app.Activity;
import android.content.Context;

public class PageControl implements IPageControl {
    private final Activity activity;
    private final NbBar nbBar;

    public PageControl(Activity activity, NbBar nbBar) {
        this.activity = activity;
        this.nbBar = nbBar;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public NbBar getNbBar() {
        return nbBar;
    }
}
