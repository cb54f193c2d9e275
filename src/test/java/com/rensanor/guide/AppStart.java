package com.rensanor.guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): launches MainActivity and prints each channel that its engine registered. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (String channel : activity.getFlutterEngine().channels()) {
            System.out.println("channel: " + channel);
        }
    }
}
