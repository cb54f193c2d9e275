/*
 * Hosts a hybrid page. onCreateView reads the QuickBean that newInstance stored in the arguments,
 * ties the QuickWebView to this fragment and to a new WebloaderControl, then loads the bean's
 * pageUrl. While started, the fragment listens on EventBus for MessageEvent and opens the audio
 * recorder. Results from the camera, video and scanner screens come back through onActivityResult
 * and reach the page through the control's AutoCallbackEvent. The IQuickFragment getters hand
 * these views and objects to the bridge code.
 */
package com.quick.jsbridge.view;

import android.app.Activity;
import android.content.Intent;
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
import com.quick.core.util.constant.Constant;
import com.quick.jsbridge.api.UtilApi;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.AutoCallbackEvent;
import com.quick.jsbridge.control.WebloaderControl;
import com.quick.jsbridge.eventbus.MessageEvent;
import com.quick.jsbridge.view.voice.AudioRecordActivity;
import com.quick.jsbridge.view.webview.QuickWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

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
        // The bean travels as a Serializable argument so it survives the system re-creating the
        // fragment; onCreateView reads it back under the same "bean" key.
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
        // setFragment installs the clients that inject the bridge and route its prompts, so it has
        // to run before loadUrl, or the first page would load without them.
        webView.setFragment(this);
        webloaderControl = new WebloaderControl(this, webView);
        // With no bean nothing is loaded, and getQuickBean returns null until setQuickBean is
        // called.
        if (bean != null) {
            webView.loadUrl(bean.pageUrl);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means only a started fragment reacts
        // to MessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** RECORD_AUDIO was granted: the recorder opens, and QuickWebLoader takes its result. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The recorder is started from the activity, not from this fragment, so its result arrives
        // at the activity's onActivityResult rather than the one below.
        requireActivity().startActivityForResult(new Intent(requireActivity(), AudioRecordActivity.class),
                WebloaderControl.AUDIO_ACTIVITY_RESULT_CODE);
    }

    /** The results of the camera and scanner screens that QuickWebLoader starts from here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens answer nothing, so the page's callback never fires for them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        // Photo results carry only the path kept in Constant.cameraPath; the returned intent is
        // not read.
        if (requestCode == 0x2001) {
            result.put("imagePath", Constant.cameraPath);
            webloaderControl.autoCallbackEvent.answer(AutoCallbackEvent.ON_TAKE_PHOTO, result);
        } else if (requestCode == WebloaderControl.VIDEO_REQUEST_CODE) {
            result.put("videoPath", Constant.videoPath);
            result.put("duration", UtilApi.videoDuration);
            webloaderControl.autoCallbackEvent.answer(AutoCallbackEvent.ON_RECORD_VIDEO, result);
        } else if (requestCode == 17 && data != null) {
            result.put("result", data.getStringExtra("result"));
            webloaderControl.autoCallbackEvent.answer(AutoCallbackEvent.ON_SCAN_CODE, result);
        }
    }

    @Override
    public IPageControl getPageControl() {
        // Precondition: the host activity must be a FrmBaseActivity, or this cast throws
        // ClassCastException.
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
