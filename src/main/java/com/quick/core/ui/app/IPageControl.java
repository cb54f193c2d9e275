package com.quick.core.ui.app;

import android.app.Activity;
import android.content.Context;

/**
 * What a page's code reaches of the page that hosts it.
 */
public interface IPageControl {
    Context getContext();

    Activity getActivity();

    NbBar getNbBar();
}
