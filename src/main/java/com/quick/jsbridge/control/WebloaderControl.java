package com.quick.jsbridge.control;

import com.quick.jsbridge.view.IQuickFragment;
import com.quick.jsbridge.view.webview.QuickWebView;

/**
 * The state of a QuickFragment's page: its event callbacks and whether the page keeps the system
 * back step (state_sys_dispop); the request codes of the page's permission and screen requests.
 */
public class WebloaderControl {
    public static final int PERMISSION_CAMERA_REQUEST_CODE = 101;
    public static final int PERMISSION_LOCATION_REQUEST_CODE = 102;
    public static final int PERMISSION_PHONE_REQUEST_CODE = 103;
    public static final int PERMISSION_STORAGE_REQUEST_CODE = 104;
    public static final int PERMISSION_CAMERA_ONLY_REQUEST_CODE = 105;
    public static final int PERMISSION_LOCATION_RUNTIME = 106;
    public static final int PERMISSION_CALL_PHONE = 107;
    public static final int PERMISSION_SEND_SMS = 108;
    public static final int VIDEO_REQUEST_CODE = 0x2002;
    public static final int AUDIO_ACTIVITY_RESULT_CODE = 0x2003;

    public final int state_normal = 0;
    public final int state_sys_dispop = 1;
    public int state = state_normal;
    public final AutoCallbackEvent autoCallbackEvent = new AutoCallbackEvent();

    private final IQuickFragment fragment;
    private final QuickWebView webView;

    public WebloaderControl(IQuickFragment fragment, QuickWebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    /** Goes back in the page's history; on the first page, or when asked to close, the page closes. */
    public void loadLastPage(boolean close) {
        if (!close && webView.canGoBack()) {
            webView.goBack();
        } else {
            fragment.getPageControl().getActivity().finish();
        }
    }
}
