/*
 * Robolectric tests that drive WorkbenchActivity and its web view through their shadows. start
 * builds the activity from intent extras and stores the controller, activity and web view in
 * shared fields, so it must run before client, page or scan. page plays the page side of the
 * JavaScript bridge: it hands a message URL to the web view client and returns the last script
 * evaluated in answer. scan extends this to the QR capture activity by feeding it synthetic camera
 * frames. The GIF library's view helper is shadowed so image views load without native decoding.
 */
package com.alnedex.flutter_plugin_tt_webview;

import static com.rensanor.guide.MainLooperWait.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alnedex.flutter_plugin_tt_webview.bridge.ADH5IfManager;
import com.alnedex.flutter_plugin_tt_webview.commutils.encrypt.EncryptDESUtil;
import com.alnedex.flutter_plugin_tt_webview.utils.WebCacheUtils;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.BridgeWebView2;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFHybrid;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFJsCallbackParam;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFWebChromeClient;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.Bridge;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.BridgeWebView;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.manager.JsHandlerManager;
import com.alnedex.flutter_plugin_tt_webview.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifViewUtils.class)
public class WorkbenchActivityTest {
    private static final String URL = "https://work.example.test/app/index.html";
    /**
     * Both storage permissions, granted together before the album picker's permission result is
     * delivered.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set by every start call. A second start in one test replaces all three, so later asserts
     * read the newest activity.
     */
    private ActivityController<WorkbenchActivity> controller;
    private WorkbenchActivity activity;
    private BridgeWebView2 webView;

    private WorkbenchActivity start(String url, String nav, boolean cache) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkbenchActivity.class)
                .putExtra("WORK_BENCH_MENUCHSNAME", "Menu").putExtra("WORK_BENCH_APP_NAV", nav)
                .putExtra("WORK_BENCH_IS_CACHE", cache);
        // With no url the jump-URL extra is left out entirely, which is how the error-layout test
        // gets an empty address.
        if (url != null) {
            intent.putExtra("WORK_BENCH_JUMP_URL", url);
        }
        // setup() moves the activity through create, start, resume and visible, so the web view
        // exists and its clients are installed.
        controller = Robolectric.buildActivity(WorkbenchActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.web_view);
        return activity;
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /** Plays the page: sends a bridge message as the injected script does, and answers what reached the page. */
    private String page(String handler, String data) throws Exception {
        // The fixed callback id is what the native side echoes back in its response script.
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "js_7");
        if (data != null) {
            message.put("data", data);
        }
        // The client must consume the bridge URL by returning true, instead of letting the web
        // view navigate to it.
        assertTrue(client().shouldOverrideUrlLoading(webView, Bridge.MESSAGE_URL + Uri.encode(message.toString())));
        // Responses are posted to the main looper, so it is drained before the last evaluated
        // script is read. Only that last script is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }


    private static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x30 PNG, so the picker's compression step has an image it can decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pageLoadsAfterThreeSecondsAndBarsFollowProgress() {
        start(URL, null, true);
        // The load is delayed: at 2900 ms nothing has loaded, and after a further 200 ms (3100 ms
        // in all) the URL has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        // At 81 percent the loading animation group is already gone while the thin top progress
        // bar still shows. At 100 the bar hides, and with no nav extra the top bar row hides too.
        webView.getWebChromeClient().onProgressChanged(webView, 81);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_giv_group).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_progress_bar).getVisibility());
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.top_progress_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.top_view_rl).getVisibility());
        // Finishing the page injects the bridge script that defines
        // window.WebViewJavascriptBridge.
        client().onPageFinished(webView, URL);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));

        // With nav "1" the top bar row stays visible after loading, and its left button finishes
        // the activity.
        start(URL, "1", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_view_rl).getVisibility());
        activity.findViewById(R.id.top_left_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // destroyed without finishing (a rotation) before the delayed load
        start(URL, null, true);
        // The activity is destroyed without finishing before the delayed load fires. Idling past
        // the delay afterwards must not throw.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void pageLocationWaitsForTheUsersAnswer() {
        start(URL, null, true);
        List<String> answers = new ArrayList<>();
        // Records each answer as the origin plus the allow flag, so the order and values of the
        // calls can be compared.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow);
        webView.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://a.test", callback);
        // Without the location permission, a request with code 100 is made and the page callback
        // is held until the result arrives.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(answers.isEmpty());
        // The test delivers the permission result itself. A denial answers the held callback with
        // false.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("https://a.test false"), answers);
        // Once the permission is already held, the next prompt is answered true at once, with no
        // new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        webView.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://b.test", callback);
        assertEquals(Arrays.asList("https://a.test false", "https://b.test true"), answers);
    }

    @Test
    public void emptyUrlShowsErrorLayoutThatReloads() {
        start(null, null, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_tip_ll).getVisibility());
        assertEquals("The page could not be loaded", ((TextView) activity.findViewById(R.id.error_tip_tv)).getText().toString());
        // Here full progress shows the top bar row even without a nav extra, unlike a normal load.
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_view_rl).getVisibility());
        // The retry button hides the error layout and reloads the web view exactly once.
        activity.findViewById(R.id.error_tip_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.error_tip_ll).getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void withoutCacheFlagLocalFilesAnswerRequests() throws Exception {
        // With the cache flag false, the client serves requested files from local storage.
        start(URL, null, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String script = "https://work.example.test/app/main.js";
        // The cached file sits in the directory for the MD5 of the host. It is named by the MD5 of
        // the whole URL plus the URL's own .js extension.
        File cached = new File(WebCacheUtils.getDir(EncryptDESUtil.stringToMD5("work.example.test"))
                + EncryptDESUtil.stringToMD5(script) + ".js");
        Files.write(cached.toPath(), "var a = 1;".getBytes(StandardCharsets.UTF_8));
        WebResourceResponse response = client().shouldInterceptRequest(webView, script);
        assertEquals("text/javascript", response.getMimeType());
        try (InputStream in = response.getData()) {
            assertEquals("var a = 1;", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A URL with no cached file gives null, leaving the web view to fetch it itself.
        assertNull(client().shouldInterceptRequest(webView, "https://work.example.test/app/other.js"));
    }

    @Test
    public void pickersAnswerThePageFileChooser() throws Exception {
        start(URL, null, true);
        ShadowActivity shadow = shadowOf(activity);
        // The version JSON is nested as a string inside the response script, so each of its quotes
        // appears behind three backslashes.
        assertTrue(page("opp_request_version_code", null).contains("{\\\\\\\"versionCode\\\\\\\":1,\\\\\\\"versionName\\\\\\\":\\\\\\\"1.0\\\\\\\"}"));

        // without the permission it is asked for; granting it runs the album task
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // onShowFileChooser only stores the page's callback. The picker handlers triggered through
        // page answer it later.
        webView.getWebChromeClient().onShowFileChooser(webView, chosen::set, null);
        page("opp_open_album", null);
        // Without storage permission, the album handler asks for it under request code 124 and
        // starts no picker yet.
        assertEquals(124, shadow.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(124, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals("image/*", album.getType());
        File picked = image(new File(activity.getCacheDir(), "picked.png"));
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked image is compressed before the callback runs, so the test waits for the
        // answer instead of checking at once.
        waitFor(3, () -> chosen.get() != null);
        // The answer is a non-empty compressed copy, named with a compress_ prefix before the
        // original file name.
        assertTrue(chosen.get()[0].getPath().endsWith("compress_picked.png"));
        assertTrue(new File(chosen.get()[0].getPath()).length() > 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Both the camera permission and a camera feature are set, so the camera handler starts
        // its capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        chosen.set(null);
        webView.getWebChromeClient().onShowFileChooser(webView, chosen::set, null);
        page("opp_open_camera", null);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.oppo.im.fileprovider", output.getAuthority());
        // The provider path begins with /cache/, which maps to the cache directory, so the test
        // writes the photo where the activity will read it.
        image(new File(activity.getCacheDir(), output.getPath().substring("/cache/".length())));
        // The camera result carries no data. The activity reads the file it named in EXTRA_OUTPUT
        // and answers with a compress_IMG_ copy.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(3, () -> chosen.get() != null);
        assertTrue(chosen.get()[0].getPath().contains("compress_IMG_"));

        chosen.set(null);
        webView.getWebChromeClient().onShowFileChooser(webView, chosen::set, null);
        // The page's acceptType becomes the MIME type of the intent wrapped in the system chooser.
        page("opp_open_file_manager", "{\"acceptType\":\"application/pdf\"}");
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A file-manager pick is passed through unchanged and synchronously, with no compression
        // and no wait.
        assertEquals(Uri.fromFile(picked), chosen.get()[0]);

        AtomicReference<Thread> answeredOn = new AtomicReference<>();
        webView.getWebChromeClient().onShowFileChooser(webView, uris -> answeredOn.set(Thread.currentThread()), null);
        page("opp_open_album", null);
        // Even for a remote http URI, the answer must arrive on the main looper's thread.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("http://x.test/a.png")));
        waitFor(3, () -> answeredOn.get() != null);
        assertEquals(Looper.getMainLooper().getThread(), answeredOn.get());

        // The "not yet" start value tells a missing call apart from a call with null.
        AtomicReference<String> cancelled = new AtomicReference<>("not yet");
        webView.getWebChromeClient().onShowFileChooser(webView, uris -> cancelled.set(Arrays.toString(uris)), null);
        page("opp_open_album", null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled picker answers the callback with a null array, which Arrays.toString renders
        // as "null".
        assertEquals("null", cancelled.get());
        shadowOf(Looper.getMainLooper()).idle();
        // The page is also told of the cancel through an opp_cancel_photo_response script.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("opp_cancel_photo_response"));
    }

    /** A preview frame (NV21) of the camera's size that shows a QR code of the text. */
    public static byte[] qrFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-size luma plane followed by interleaved chroma at half its size. For
        // 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame is greyscale. Only the luma plane is written after
        // this.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark QR modules become luma 0 and light ones 255.
                frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private String scan(String data, String... texts) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        page("opp_scan_qrcode_normal", data);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The capture activity's private camera field is read so preview frames can be pushed
        // through its shadow.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        for (String text : texts) {
            shadowOf(camera).invokePreviewCallback(qrFrame(camera, text));
        }
        // The capture activity finishes by itself once it has read as many codes as it was asked
        // for.
        assertTrue(capture.isFinishing());
        // Its result code and intent are handed back to the workbench activity as the activity
        // result.
        shadow.receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void scannedQrCodesReachThePageCallback() throws Exception {
        start(URL, null, true);
        // Camera and storage permissions are granted up front so the scan handler starts capture
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no options, one code is read and answered as a one-element array.
        assertTrue(scan(null, "hello").contains("[\\\\\\\"hello\\\\\\\"]"));
        // With consequent and targetCount 2, the capture stays open for two codes and answers both
        // in scan order.
        assertTrue(scan("{\"consequent\":true,\"targetCount\":2}", "a", "b").contains("[\\\\\\\"a\\\\\\\",\\\\\\\"b\\\\\\\"]"));
    }

    @Test
    public void olderTwinServesBridgeWebView() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        BridgeWebView older = new BridgeWebView(host);
        // The older BridgeWebView is set up through JsHandlerManager on a plain activity rather
        // than through WorkbenchActivity.
        JsHandlerManager.instance().init(host, older, null);
        String message = "{\"handlerName\":\"opp_request_version_code\",\"callbackId\":\"js_1\"}";
        assertTrue(shadowOf(older).getWebViewClient().shouldOverrideUrlLoading(older, Bridge.MESSAGE_URL + Uri.encode(message)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(older).getLastEvaluatedJavascript().contains("versionCode"));
    }

    public static class Natives {
        /**
         * Native functions are static. They take the callback parameter first and the page's
         * remaining arguments after it.
         */
        public static String greet(HFJsCallbackParam callback, String name) {
            return "hi " + name;
        }

        /**
         * A "number" type arrives here as a float: 3 gives 1.5.
         */
        public static String half(HFJsCallbackParam callback, float value) {
            return String.valueOf(value / 2);
        }
    }

    @Test
    public void promptCallsReachNativeFunctionsAndAnswersReachThePage() throws Exception {
        start(URL, null, true);
        HFHybrid.initNativeFun(Natives.class);
        AtomicReference<String> answer = new AtomicReference<>();
        JsPromptResult result = new JsPromptResult(r -> answer.set(((JsPromptResult) r).getStringResult()));
        // The first two types and args name the success and failure callbacks, ok and fail. The
        // rest are the function's own arguments.
        String call = "{\"method\":\"greet\",\"types\":[\"string\",\"string\",\"string\"],\"args\":[\"ok\",\"fail\",\"Li\"]}";
        webView.getWebChromeClient().onJsPrompt(webView, URL, call, "", result);
        // A successful call answers the prompt with code 200 and the function's string result.
        assertEquals("{\"code\": 200, \"result\": \"hi Li\"}", answer.get());
        // An unregistered method name answers code 500.
        webView.getWebChromeClient().onJsPrompt(webView, URL, call.replace("greet", "missing"), "", result);
        assertTrue(answer.get().startsWith("{\"code\": 500"));
        // The argument holds an apostrophe, escaped quotes and an escaped backslash. The answer
        // must stay valid JSON that decodes back to them.
        webView.getWebChromeClient().onJsPrompt(webView, URL, call.replace("Li", "L'i \\\"x\\\" \\\\ end"), "", result);
        assertEquals("hi L'i \"x\" \\ end", new JSONObject(answer.get()).getString("result"));
        webView.getWebChromeClient().onJsPrompt(webView, URL, "{\"method\":\"half\",\"types\":[\"string\",\"string\",\"number\"],\"args\":[\"ok\",\"fail\",3]}", "", result);
        assertEquals("1.5", new JSONObject(answer.get()).getString("result"));
        // A call with no method still answers 500 and leaves the shared promptMaxLength setting
        // unchanged.
        int maxLength = HFWebChromeClient.promptMaxLength;
        webView.getWebChromeClient().onJsPrompt(webView, URL, "{\"args\":[]}", "", result);
        assertEquals(500, new JSONObject(answer.get()).getInt("code"));
        assertEquals(maxLength, HFWebChromeClient.promptMaxLength);

        HFJsCallbackParam param = new HFJsCallbackParam("ok", "fail");
        // The web view is named by its hashCode as a string, which is how postEvent finds the web
        // view to answer in.
        param.setmWebview(String.valueOf(webView.hashCode()));
        ADH5IfManager.postEvent(param, 1001, "it's done", ADH5IfManager.RETURN_TYPE_JSON);
        shadowOf(Looper.getMainLooper()).idle();
        // The event becomes a call of the ok callback with the message as a JSON string.
        assertEquals("javascript:ok(\"it's done\")", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
