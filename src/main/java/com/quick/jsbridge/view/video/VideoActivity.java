/*
 * Plays a video URI in a VideoView with media controls. A URI in the starting intent plays at
 * once; otherwise the system content picker opens, and the picked URI comes back through
 * onActivityResult to be played. The pick button reopens the picker at any time.
 */
package com.quick.jsbridge.view.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belribex.h5_hybrid_plugin.R;

/**
 * Plays the video that it is started with, or one that the person picks.
 */
public class VideoActivity extends Activity {
    private static final int PICK_VIDEO = 1;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_video_activity);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        findViewById(R.id.video_pick).setOnClickListener(v -> pick());
        if (getIntent().getData() != null) {
            play(getIntent().getData());
        } else {
            // Without a URI the picker opens immediately; cancelling it leaves an empty player
            // until the button is used.
            pick();
        }
    }

    private void pick() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
    }

    private void play(Uri uri) {
        videoView.setVideoURI(uri);
        videoView.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a non-null URI plays; anything else keeps the current video.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            play(data.getData());
        }
    }
}
