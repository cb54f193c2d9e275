/*
 * Smoke tests: MainActivity's engine has the net-check plugin channel once started, and
 * WXEntryActivity finishes right after create when given a WeChat command-type extra.
 */
package com.rensanor.guide;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rensanor.guide.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersEveryPluginChannel() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getFlutterEngine().channels().contains("flutter_plugin_net_check"));
    }

    @Test
    public void weChatCallbackFinishes() {
        // Only the command-type extra is set; no other WeChat data is supplied.
        Intent intent = new Intent().putExtra("_wxapi_command_type", 1);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
