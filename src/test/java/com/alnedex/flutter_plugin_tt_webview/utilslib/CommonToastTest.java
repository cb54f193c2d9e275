/*
 * Checks that each CommonToast helper puts its text into the tv_toast_msg view of the newest
 * toast, and that the non-wifi tip is centred. It also checks that a new toast or cancelToast
 * cancels the one on screen, and that a call from a worker thread still shows once the main looper
 * runs. CommUtilsEnv receives the application context before each test.
 */
package com.alnedex.flutter_plugin_tt_webview.utilslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.flutter_plugin_tt_webview.R;
import com.alnedex.flutter_plugin_tt_webview.commutils.CommUtilsEnv;
import com.alnedex.flutter_plugin_tt_webview.utilslib.widget.CommonToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonToastTest {
    @Before
    public void start() {
        CommUtilsEnv.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Idles the main looper first so any toast that was posted but not yet shown becomes the
     * latest.
     */
    private static TextView latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg);
    }

    @Test
    public void eachToastShowsItsText() throws Exception {
        CommonToast.showToast("Saved");
        assertEquals("Saved", latest().getText().toString());
        // A string resource with a long duration; tt_ok is expected to resolve to "OK".
        CommonToast.showToast(R.string.tt_ok, Toast.LENGTH_LONG);
        assertEquals("OK", latest().getText().toString());
        CommonToast.showErrorToast("Failed");
        assertEquals("Failed", latest().getText().toString());
        CommonToast.showRightToast("Done");
        assertEquals("Done", latest().getText().toString());
        CommonToast.showNetworkErrorToast();
        assertEquals("Network error, please try again", latest().getText().toString());
        CommonToast.showNonWifiTips();
        // Only the text view's gravity is checked for the non-wifi tip.
        assertEquals(Gravity.CENTER, latest().getGravity());

        // Holds the toast on screen so the test can check that the next show cancels it.
        Toast shown = ShadowToast.getLatestToast();
        CommonToast.showToast("Next");
        assertTrue(shadowOf(shown).isCancelled());
        shown = ShadowToast.getLatestToast();
        CommonToast.cancelToast();
        assertTrue(shadowOf(shown).isCancelled());

        // join() returns once the worker's call has finished; latest() then idles the main looper
        // so a toast handed to it appears.
        Thread worker = new Thread(() -> CommonToast.showToast("From a worker"));
        worker.start();
        worker.join();
        assertEquals("From a worker", latest().getText().toString());
    }
}
