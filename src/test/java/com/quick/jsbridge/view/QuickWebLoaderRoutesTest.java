/*
 * Exercises the "util" routes of the JS bridge on a QuickWebLoader opened before each test.
 * callApi sends a page call under a port name, and the test then plays the system's part: the
 * permission dialog, camera, recorder, location provider or media store. Each answer is read back
 * from the last "quick._callback" script evaluated on the web view. The permission request codes
 * the tests expect are 101 for camera routes, 102 for location, 104 for storage, 106 for
 * getLocation, 107 for calls, 108 for SMS and 12001 for audio. Further tests cover coordinate
 * conversion, long screenshot limits and threads, and the screenshot listener.
 */
package com.quick.jsbridge.view;

import static com.rensanor.guide.MainLooperWait.waitFor;

import static com.quick.jsbridge.view.QuickWebLoaderTest.callApi;
import static com.quick.jsbridge.view.QuickWebLoaderTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.webkit.WebView;

import com.alnedex.flutter_plugin_tt_webview.WorkbenchActivityTest;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.control.AutoCallbackEvent;
import com.quick.jsbridge.utils.LocationUtils;
import com.quick.jsbridge.utils.ScreenShotUtil;
import com.quick.jsbridge.view.scancode.ui.activity.ScanCaptureActivity;
import com.quick.jsbridge.view.voice.AudioRecordActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class QuickWebLoaderRoutesTest {
    /**
     * answerPermission compares its argument to these arrays by identity, so callers must pass the
     * constants themselves.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final int[] REFUSED = {PackageManager.PERMISSION_DENIED};
    private QuickWebLoader loader;
    private WebView webView;
    private ShadowActivity shadow;

    @Before
    public void start() {
        loader = open();
        webView = loader.fragment.getQuickWebView();
        shadow = shadowOf(loader);
    }

    /** The result that the page's port got last. */
    private JSONObject answer(String port) throws Exception {
        // The script must start with the port's prefix. Cutting the prefix and the last two
        // characters turns `quick._callback("photo",{...});` into `{...}`, whose "result" object
        // is returned.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "quick._callback(\"" + port + "\",";
        assertTrue(script, script.startsWith(prefix));
        return new JSONObject(script.substring(prefix.length(), script.length() - 2)).getJSONObject("result");
    }

    /** The system's part: the permission dialog that the last request opened, answered. */
    private void answerPermission(int code, int[] grants) {
        // Checks the request code and takes the permission activity out of the start queue. On
        // GRANTED it grants the permissions in the shadow application, so later permission checks
        // agree with the answer.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        if (grants == GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants);
        // Passes the result through Activity's own dispatchActivityResult with the
        // "@android:requestPermissions:" tag, so onRequestPermissionsResult is reached the way the
        // platform reaches it.
        ReflectionHelpers.callInstanceMethod(Activity.class, loader, "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, "@android:requestPermissions:"),
                ReflectionHelpers.ClassParameter.from(int.class, code),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer),
                ReflectionHelpers.ClassParameter.from(String.class, "permissions"));
        // Runs whatever the permission callback posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The script that reached the page last. */
    private String js() {
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }


    @Test
    public void photoVideoAndScanAnswerThePage() throws Exception {
        callApi(webView, "util", "takePhoto", "{}", "photo");
        answerPermission(101, REFUSED);
        // After a refusal no camera activity may be started.
        assertNull(shadow.getNextStartedActivityForResult());
        callApi(webView, "util", "takePhoto", "{}", "photo");
        answerPermission(101, GRANTED);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.rensanor.guide.fileProvider.install", output.getAuthority());
        // The camera result carries no data, so the reported path has to come from the output URI
        // that was chosen before the launch.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        String imagePath = answer("photo").getString("imagePath");
        assertTrue(imagePath.endsWith("s.jpg") && imagePath.endsWith(output.getLastPathSegment()));

        callApi(webView, "util", "recordVideo", "{\"duration\":15}", "video");
        answerPermission(101, GRANTED);
        Intent video = shadow.getNextStartedActivityForResult().intent;
        // The requested 15 s limit goes to the capture intent and is echoed back in the answer.
        assertEquals(15, video.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        shadow.receiveResult(video, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer("video").getString("videoPath").endsWith("s.mp4"));
        assertEquals(15, answer("video").getInt("duration"));

        callApi(webView, "util", "scanCode", "{}", "scan");
        answerPermission(101, GRANTED);
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ScanCaptureActivity.class.getName(), scan.getComponent().getClassName());
        ScanCaptureActivity scanner = Robolectric.buildActivity(ScanCaptureActivity.class, scan).setup().get();
        Camera device = ReflectionHelpers.getField(scanner, "camera");
        // A QR frame encoding "seat 12A" is fed to the scanner's camera; its result is then handed
        // back to the loader.
        shadowOf(device).invokePreviewCallback(WorkbenchActivityTest.qrFrame(device, "seat 12A"));
        shadow.receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("seat 12A", answer("scan").getString("result"));
    }

    @Test
    public void permissionCallAndSmsRequestsAnswerGrantedOrNot() throws Exception {
        callApi(webView, "util", "requestPermission", "{\"type\":\"location\"}", "perm");
        answerPermission(102, GRANTED);
        assertTrue(answer("perm").getBoolean("granted"));
        callApi(webView, "util", "requestPermission", "{\"type\":\"storage\"}", "perm");
        answerPermission(104, REFUSED);
        assertEquals(false, answer("perm").getBoolean("granted"));

        callApi(webView, "util", "callPhone", "{\"phoneNum\":\"10086\"}", "call");
        answerPermission(107, GRANTED);
        // With the grant, ACTION_CALL for "tel:10086" is started and the page is told it was
        // granted.
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        assertTrue(answer("call").getBoolean("granted"));
        callApi(webView, "util", "callPhone", "{\"phoneNum\":\"10086\"}", "call");
        answerPermission(107, REFUSED);
        assertEquals(false, answer("call").getBoolean("granted"));

        callApi(webView, "util", "sendSms", "{\"phoneNum\":\"10010\",\"message\":\"balance\"}", "sms");
        answerPermission(108, GRANTED);
        SmsManager sms = SmsManager.getDefault();
        assertEquals("10010", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("balance", shadowOf(sms).getLastSentTextMessageParams().getText());
        assertTrue(answer("sms").getBoolean("granted"));
        // An empty message must answer code 0 at once, without opening a new permission request;
        // assertSame proves that the last request is unchanged.
        ShadowActivity.PermissionsRequest smsRequest = shadow.getLastRequestedPermission();
        callApi(webView, "util", "sendSms", "{\"phoneNum\":\"10010\",\"message\":\"\"}", "sms");
        assertTrue(js(), js().startsWith("quick._callback(\"sms\",{\"code\":0"));
        assertSame(smsRequest, shadow.getLastRequestedPermission());
    }

    @Test
    public void locationAnswersPositionOrWhyNot() throws Exception {
        LocationManager manager = (LocationManager) loader.getSystemService(Context.LOCATION_SERVICE);
        callApi(webView, "util", "getLocation", "{}", "geo");
        answerPermission(106, REFUSED);
        // A refusal answers the fixed message text in "result".
        assertEquals("没有定位权限,拒绝后需手动开启", answer("geo").getString("result"));

        // With both providers off, the answer must say "Location is off".
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        callApi(webView, "util", "getLocation", "{}", "geo");
        answerPermission(106, GRANTED);
        waitFor(3, () -> js().contains("Location is off"));

        // a known pair: WGS-84 (39.915, 116.404) is GCJ-02 (39.91640428150164, 116.41024449916938)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // With coordinate 0 the fix comes back unchanged, while the call without it gets the
        // converted pair within 1e-6.
        callApi(webView, "util", "getLocation", "{\"coordinate\":0}", "wgs");
        waitFor(3, () -> js().contains("\"wgs\""));
        assertEquals(39.915, answer("wgs").getDouble("latitude"), 1e-5);
        assertEquals(116.404, answer("wgs").getDouble("longitude"), 1e-5);
        callApi(webView, "util", "getLocation", "{}", "gcj");
        waitFor(3, () -> js().contains("\"gcj\""));
        assertEquals(39.91640428150164, answer("gcj").getDouble("latitude"), 1e-6);
        assertEquals(116.41024449916938, answer("gcj").getDouble("longitude"), 1e-6);

        // the permission taken back before the fix: the page is told why, not given 0, 0
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Registers port "none" for the location event, then calls genLocation directly after the
        // permission has been revoked.
        loader.fragment.getWebloaderControl().autoCallbackEvent.register(AutoCallbackEvent.ON_GEO_LOCATION, new Callback(webView, "none"));
        LocationUtils.genLocation(loader.fragment);
        waitFor(3, () -> js().contains("\"none\""));
        assertEquals("location permission missing", answer("none").getString("result"));
    }

    /**
     * Builds the recorder from the next intent started for result, after checking that it targets
     * AudioRecordActivity.
     */
    private AudioRecordActivity recorder() {
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AudioRecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
    }

    @Test
    public void audioRecordingAnswersItsFileOrNothing() throws Exception {
        callApi(webView, "util", "recordAudio", "{}", "audio");
        // A refusal shows the fixed toast text and starts no recorder.
        answerPermission(12001, REFUSED);
        assertEquals("没有录音权限，请手动开启", ShadowToast.getTextOfLatestToast());

        callApi(webView, "util", "recordAudio", "{}", "audio");
        answerPermission(12001, GRANTED);
        AudioRecordActivity audio = recorder();
        audio.findViewById(com.belribex.h5_hybrid_plugin.R.id.audio_record).performClick();
        // Two seconds on the main looper clock between the clicks gives a duration of "2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        audio.findViewById(com.belribex.h5_hybrid_plugin.R.id.audio_record).performClick();
        shadow.receiveResult(audio.getIntent(), shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer("audio").getString("filePath").endsWith(".m4a"));
        assertEquals("2", answer("audio").getString("duration"));

        callApi(webView, "util", "recordAudio", "{}", "audio");
        answerPermission(12001, GRANTED);
        AudioRecordActivity cancelled = recorder();
        // Backing out of the recorder must answer the fixed "未录音" text instead of a file.
        cancelled.onBackPressed();
        shadow.receiveResult(cancelled.getIntent(), shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未录音", answer("audio").getString("result"));
    }

    /** The media store's part: the newest image row. */
    public static class Media extends ContentProvider {
        /**
         * DATE_ADDED holds seconds, matching the value the test adds.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED});

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return ROWS; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void screenshotsReachThePage() throws Exception {
        callApi(webView, "util", "longScreenShot", "{}", "long");
        waitFor(3, () -> js().contains("\"long\""));
        // The first call, made before any minimum size is set, is expected to fail.
        assertEquals("截图失败", answer("long").getString("result"));
        webView.setMinimumWidth(120);
        webView.setMinimumHeight(300);
        callApi(webView, "util", "longScreenShot", "{}", "long2");
        waitFor(3, () -> js().contains("\"long2\""));
        // At 120 by 300 the answer is a non-empty ".jpg" file in DCIM/YeziShot.
        File shot = new File(answer("long2").getString("result"));
        assertTrue(shot.getParent().endsWith("DCIM/YeziShot") && shot.getName().endsWith(".jpg") && shot.length() > 0);
        webView.setMinimumWidth(1000);
        // A very tall page, 1000 by 60000, is expected to fail as well.
        webView.setMinimumHeight(60000);
        callApi(webView, "util", "longScreenShot", "{}", "long3");
        waitFor(3, () -> js().contains("\"long3\""));
        assertEquals("截图失败", answer("long3").getString("result"));
        AtomicReference<Thread> drawnOn = new AtomicReference<>();
        // Records which thread draws the page; getLongBitmap must draw on the main looper's
        // thread.
        WebView page = new WebView(loader) {
            @Override
            public void draw(Canvas canvas) {
                drawnOn.set(Thread.currentThread());
            }
        };
        page.setMinimumWidth(10);
        page.setMinimumHeight(10);
        ScreenShotUtil.getLongBitmap(page, loader, new Callback(page, "p"));
        waitFor(3, () -> drawnOn.get() != null);
        assertEquals(Looper.getMainLooper().getThread(), drawnOn.get());

        // The provider is registered under the media store authority before the listener starts,
        // so the listener's queries reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        callApi(webView, "util", "startScreenShotListener", "{}", "shots");
        // A DATE_ADDED one second past now makes the row newer than the listener's start.
        Media.ROWS.addRow(new Object[]{"/storage/emulated/0/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis() / 1000 + 1});
        loader.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The "/storage/emulated/0" prefix is expected to be reported as "/sdcard".
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_1.png", answer("shots").getString("filePath"));
    }
}
