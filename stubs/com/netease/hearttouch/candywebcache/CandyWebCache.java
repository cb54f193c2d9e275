// Plain stand-in for NetEase's CandyWebCache (a web resource cache SDK with its own update server,
// which no registry serves): it keeps the settings it is given and caches nothing.
package com.netease.hearttouch.candywebcache;

import android.content.Context;
import android.util.Log;

public class CandyWebCache {
    private static final CandyWebCache INSTANCE = new CandyWebCache();
    private boolean debugEnabled;

    public static CandyWebCache getsInstance() {
        return INSTANCE;
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void init(Context context, Object cacheConfig, String userId, String appId, String appVersion,
                     String serverAddress, Object resourceProtector, boolean checkUpdate) {
        if (debugEnabled) {
            Log.d("CandyWebCache", "stand-in: no web cache for " + appId + " " + appVersion + " (" + userId + ")");
        }
    }
}
