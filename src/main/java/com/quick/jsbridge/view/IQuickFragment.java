package com.quick.jsbridge.view;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quick.core.ui.app.IPageControl;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.WebloaderControl;
import com.quick.jsbridge.view.webview.QuickWebView;

/**
 * Contract for the fragment that hosts a bridged web page. It gives helpers its views, its page
 * and loader controls, and a readable, replaceable QuickBean describing the page.
 */
public interface IQuickFragment {
    public IPageControl getPageControl();

    public QuickBean getQuickBean();

    public QuickWebView getQuickWebView();

    public WebloaderControl getWebloaderControl();

    public RelativeLayout getAudioRlayout();

    public ProgressBar getProgressBar();

    public void setQuickBean(QuickBean bean);
}
