/*
 * Lazily creates one shared instance with double-checked locking on a volatile field. isPermitted
 * returns true for every url and appid whether or not the check flag is set, so the permission
 * tests in doNativeCall never reject a call.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid;

public class HFPermissionManager {

    private static volatile HFPermissionManager mInstance = null;
    private boolean mEnablePermissionCheck = false;

    public HFPermissionManager() {
    }

    public static HFPermissionManager getInstance(){
        if (mInstance == null) {
            synchronized (HFPermissionManager.class) {
                if (mInstance == null) {
                    mInstance = new HFPermissionManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isPermitted(String url,String appid){
        if (mEnablePermissionCheck) {
        }
        return true;
    }

    public void setEnablePermissionCheck(boolean isEnable){
        mEnablePermissionCheck = isEnable;
    }
}
