/*
 * Drives the "h5_hybrid_plugin" method channel through MainActivity's Flutter engine and follows
 * each activity the plugin starts under Robolectric. It covers web page loaders, the local demo
 * server, the video picker, the audio recorder and the camera-permission QR scanner. call()
 * delivers a MethodCall and returns the ChannelResult whose value, done, notImplemented and error
 * fields the tests read. The started activity is taken from the shadow's queue and built from its
 * intent, so the test can check what it loads or what it returns.
 */
package com.belribex.h5_hybrid_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import com.alnedex.flutter_plugin_tt_webview.WorkbenchActivityTest;
import com.belribex.utils.HttpServerManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quick.jsbridge.view.QuickWebLoader;
import com.quick.jsbridge.view.scancode.ui.activity.ScanCaptureActivity;
import com.quick.jsbridge.view.video.VideoActivity;
import com.quick.jsbridge.view.voice.AudioRecordActivity;
import com.rensanor.guide.ChannelResult;
import com.rensanor.guide.MainActivity;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class H5HybridPluginTest {
    private MainActivity main;

    @Before
    public void start() {
        // A new MainActivity, with its engine and registered plugins, for every test.
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private ChannelResult call(String method, Object args) {
        ChannelResult result = new ChannelResult();
        // Fails unless deliver reports that the channel took the call.
        assertTrue(main.getFlutterEngine().deliver("h5_hybrid_plugin", new MethodCall(method, args), result));
        return result;
    }

    /** The QuickWebLoader that the intent opens, shown; its page's web view. */
    static QuickWebLoader open(Intent intent) {
        // Rejects an intent that targets any other activity, then runs the loader through setup()
        // so its fragment's web view has loaded its page.
        assertEquals(QuickWebLoader.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuickWebLoader.class, intent).setup().get();
    }

    @Test
    public void answersVersionAndOpensPages() throws Exception {
        // The image loader must already be initialised once MainActivity is set up.
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(((String) call("getPlatformVersion", null).value).startsWith("Android "));
        // An unknown method name must come back as not implemented.
        assertTrue(call("shareToMoon", null).notImplemented);

        assertTrue(call("startHybridAppDemo", null).done);
        QuickWebLoader demo = open(shadowOf(main).getNextStartedActivity());
        assertEquals("file:///android_asset/examples/index.html", shadowOf(demo.fragment.getQuickWebView()).getLastLoadedUrl());

        Map<String, Object> args = new HashMap<>();
        args.put("url", "https://h5.example.test/page.html");
        args.put("appId", "app9");
        args.put("isDarkMode", true);
        assertTrue(call("launchWebView", args).done);
        // This page is started from the application context, so its intent is taken from the
        // application's queue and not from main's.
        QuickWebLoader dark = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("https://h5.example.test/page.html", shadowOf(dark.fragment.getQuickWebView()).getLastLoadedUrl());
        // Dark mode gives the web view an opaque 0xFF121212 background.
        assertEquals(0xFF121212, shadowOf(dark.fragment.getQuickWebView()).getBackgroundColor());
    }

    @Test
    public void launchWithAppIdServesTheDemoFolder() throws Exception {
        // The page must exist in the files directory before launchWithAppId, which is expected to
        // load it from localhost:9191.
        File index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "demo/index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "<h1>demo</h1>".getBytes(StandardCharsets.UTF_8));
        try {
            assertTrue(call("launchWithAppId", Collections.singletonMap("appId", "app9")).done);
            QuickWebLoader page = open(shadowOf(main).getNextStartedActivity());
            String url = shadowOf(page.fragment.getQuickWebView()).getLastLoadedUrl();
            assertEquals("http://localhost:9191/demo/index.html", url);
            // Fetching the URL over real HTTP confirms that the local server is running and serves
            // the file's bytes.
            try (InputStream in = new URL(url).openStream()) {
                assertEquals("<h1>demo</h1>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Stopping the server in finally frees port 9191 for later tests even when an
            // assertion fails.
            HttpServerManager.stopServer();
        }
    }

    @Test
    public void videoScreenPlaysThePickedVideo() {
        assertTrue(call("playVideo", null).done);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(video).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        // Delivering the picked content URI must load it into video_view and start playback.
        shadowOf(video).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/video/7")));
        VideoView view = video.findViewById(R.id.video_view);
        assertEquals("content://media/video/7", shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
    }

    @Test
    public void audioScreenRecordsAFileWithItsDuration() {
        assertTrue(call("audioRecord", null).done);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioRecordActivity.class.getName(), intent.getComponent().getClassName());
        AudioRecordActivity audio = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
        audio.findViewById(R.id.audio_record).performClick();
        // Moves the main looper clock 3 s ahead between the two clicks; the reported duration is
        // the string "3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        audio.findViewById(R.id.audio_record).performClick();
        // The second click stops recording and finishes the screen with a result marked "record"
        // and an ".m4a" path.
        assertTrue(audio.isFinishing());
        Intent answer = shadowOf(audio).getResultIntent();
        assertTrue(answer.getBooleanExtra("record", false));
        assertTrue(answer.getStringExtra("audioPath").endsWith(".m4a"));
        assertEquals("3", answer.getStringExtra("duration"));
    }

    @Test
    public void scanAsksForTheCameraAndAnswersTheCode() throws Exception {
        ChannelResult refused = call("scanQrCode", Collections.singletonMap("tip", "Point at the code"));
        // Refusing request code 10001 must fail the first call with the error text.
        main.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("PERMISSION_DENIED: camera permission denied", refused.error);

        ChannelResult result = call("scanQrCode", Collections.singletonMap("tip", "Point at the code"));
        ShadowActivity shadow = shadowOf(main);
        assertEquals(10001, shadow.getLastRequestedPermission().requestCode);
        // Granting in the shadow application before the callback means any later permission check
        // also sees the camera as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ScanCaptureActivity.class.getName(), intent.getComponent().getClassName());
        ScanCaptureActivity scanner = Robolectric.buildActivity(ScanCaptureActivity.class, intent).setup().get();
        // The scanner's camera is read by reflection so that a frame encoding "ticket-42" can be
        // fed through its preview callback.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        shadowOf(camera).invokePreviewCallback(WorkbenchActivityTest.qrFrame(camera, "ticket-42"));
        assertTrue(scanner.isFinishing());
        // Returns the scanner's result code and intent to main, which then answers the pending
        // call.
        shadow.receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Map<String, Object> expected = new HashMap<>();
        expected.put("scanType", "QR_CODE");
        expected.put("result", "ticket-42");
        assertEquals(expected, result.value);

        // backed out of the scanner: answered with no code
        ChannelResult cancelled = call("scanQrCode", Collections.singletonMap("tip", "Point at the code"));
        // A cancelled result with no intent must answer a map with both keys set to null.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        expected.put("scanType", null);
        expected.put("result", null);
        assertEquals(expected, cancelled.value);
    }
}
