package com.quick.jsbridge.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belribex.h5_hybrid_plugin.R;
import com.quick.core.baseapp.baseactivity.FrmBaseActivity;
import com.quick.core.baseapp.theme.BaseThemeControl;
import com.quick.core.ui.app.IPageControl;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.WebloaderControl;
import com.quick.jsbridge.view.webview.QuickWebView;

/**
 * Shows the bean's page in a QuickWebView, in the theme's colours.
 */
public class QuickFragment extends Fragment implements IQuickFragment {
    private QuickBean bean;
    private QuickWebView webView;
    private WebloaderControl webloaderControl;
    private ProgressBar progressBar;
    private RelativeLayout audioLayout;

    public static QuickFragment newInstance(QuickBean bean) {
        QuickFragment fragment = new QuickFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quick_fragment, container, false);
        bean = (QuickBean) requireArguments().getSerializable("bean");
        progressBar = view.findViewById(R.id.quick_progress);
        audioLayout = view.findViewById(R.id.quick_audio_rl);
        webView = view.findViewById(R.id.quick_webview);
        webView.setBackgroundColor(BaseThemeControl.getInstance().getTheme().pageColor);
        webView.setFragment(this);
        webloaderControl = new WebloaderControl(this, webView);
        if (bean != null) {
            webView.loadUrl(bean.pageUrl);
        }
        return view;
    }

    @Override
    public IPageControl getPageControl() {
        return ((FrmBaseActivity) requireActivity()).pageControl;
    }

    @Override
    public QuickBean getQuickBean() {
        return bean;
    }

    @Override
    public void setQuickBean(QuickBean bean) {
        this.bean = bean;
    }

    @Override
    public QuickWebView getQuickWebView() {
        return webView;
    }

    @Override
    public WebloaderControl getWebloaderControl() {
        return webloaderControl;
    }

    @Override
    public RelativeLayout getAudioRlayout() {
        return audioLayout;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
