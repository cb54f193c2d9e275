package com.quick.core.ui.app;

import android.view.View;

/**
 * A page's navigation bar (title and back button).
 */
public class NbBar {
    private final View bar;

    public NbBar(View bar) {
        this.bar = bar;
    }

    public void hide() {
        bar.setVisibility(View.GONE);
    }
}
