/*
 * Records microphone audio to an AAC .m4a file in the temp folder. The first tap on the button
 * runs start, and the second runs stop, which sets the result and finishes. The recorder field
 * doubles as the state, null meaning idle.
 */
package com.quick.jsbridge.view.voice;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import com.belribex.h5_hybrid_plugin.R;
import com.quick.core.util.common.DateUtil;
import com.quick.core.util.io.FileSavePath;

import java.io.IOException;
import java.util.Date;

/**
 * Records audio with MediaRecorder: the button starts, then stops. It answers "record" (whether
 * something was recorded), "audioPath" and "duration" (whole seconds, as text).
 */
public class AudioRecordActivity extends Activity {
    private MediaRecorder recorder;
    private String audioPath;
    private long startedAt;
    private TextView button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_audio_record_activity);
        button = findViewById(R.id.audio_record);
        button.setOnClickListener(v -> {
            if (recorder == null) {
                start();
            } else {
                stop();
            }
        });
        // A default result is set up front, so leaving by back or in any other way reports
        // record=false to the caller.
        setResult(RESULT_OK, new Intent().putExtra("record", false));
    }

    private void start() {
        // The file is named after the current time, down to the second, with the .m4a extension.
        audioPath = FileSavePath.getTempFolder(this) + DateUtil.convertDate(new Date(), "yyyyMMddHHmmss") + ".m4a";
        recorder = new MediaRecorder();
        // MediaRecorder needs source, format, encoder, file, prepare and start in this order;
        // prepare can throw IOException, and refused calls throw runtime exceptions.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioPath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e("AudioRecordActivity", "could not record", e);
            // On failure the recorder is released and cleared, so the next tap starts over; the
            // button text stays unchanged.
            recorder.release();
            recorder = null;
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        button.setText(R.string.audio_stop);
    }

    private void stop() {
        recorder.stop();
        recorder.release();
        recorder = null;
        // The duration is in whole seconds by integer division, e.g. 2900 ms elapsed gives "2".
        long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
        setResult(RESULT_OK, new Intent().putExtra("record", true).putExtra("audioPath", audioPath)
                .putExtra("duration", String.valueOf(seconds)));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving mid-recording releases the recorder and frees the microphone; the result stays
        // the default record=false.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}
