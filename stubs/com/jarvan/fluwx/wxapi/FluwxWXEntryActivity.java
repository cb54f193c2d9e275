// Stand-in for fluwx's WeChat entry activity (a share and sign-in service that no registry serves):
// it takes the callback intent that WeChat opens it with, and finishes.
package com.jarvan.fluwx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FluwxWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Log.d("FluwxWXEntryActivity", "WeChat callback: " + intent);
        finish();
    }
}
