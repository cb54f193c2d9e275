/*
 * Defines the integer type codes for bus events and a concrete BusEvent subclass that carries
 * them. A sender picks one code, and the constructor it calls decides which extra value travels
 * with the payload. The getter overrides only pass through to BusEvent and change no behaviour.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.event;

/**
 * description ：  EventBus定义类，用来定义EventBus的多种类型
 */
public class PluginBusEvent extends BusEvent{

    /**
     * Codes are compared as plain ints, so a new constant must take a number not used anywhere in
     * this class, including the out-of-order block near the end.
     */
    public static final int EVENT_CLEAR_COMBIZ = 1;

    public static final int EVENT_PLUGIN_DATA_UPDATED = 2;

    public static final int EVENT_COMBIZ_DATA_UPDATED = 3;

    public static final int EVENT_HOMEMSG_DATA_UPDATED = 4;

    public static final int EVENT_PLUGIN_DATA_UPDATED_FINISH = 5;

    public static final int SHOW_CENTER_MSG = 6;

    public static final int EVENT_PCENTER_UPDATE = 7;

    public static final int EVENT_PLUGIN_ANIM_FINISH = 8;

    public static final int EVENT_SINGLE_LINE_SCROLLED_TO_LEFT = 9;

    public static final int EVENT_SHADE_COLOR = 10;

    public static final int EVENT_SNAP_TO_LEFT = 11;

    public static final int EVENT_MSG_CENTER_UNDISPLAYED_MSG_UPDATE = 12;

    public static final int APP_UPDATE_FINISH = 13;

    public static final int EVENT_RED_SHAKE = 14;

    public static final int EVENT_APP_DOWNLOAD_RUNNING = 15;

    public static final int EVENT_APP_DOWNLOAD_SUCCESS = 16;

    public static final int EVENT_APP_DOWNLOAD_FAILED = 17;

    public static final int EVENT_MSG_INIT = 18;

    public static final int EVENT_PAANYDOOR_ON_ACTIVITY_RESUME = 19;

    public static final int EVENT_CHECK_NEW_PLUGIN_ANIMA = 20;

    public static final int EVENT_CANCEL_NEW_PLUGIN_ANIMA = 21;

    public static final int EVENT_PUSH_CACHE = 22;

    public static final int EVENT_PAANYDOOR_BANNER_HIDE = 23;

    public static final int EVENT_PLUGIN_DISPLAY_MODE_SWITCH = 24;

    public static final int EVENT_HOST_APP_ENTER_HOME_VIEW = 25;

    public static final int EVENT_PAANYDOOR_BANNER_SHOW = 26;

    public static final int EVENT_PLUGIN_REDDOT_DISPLAY_SHOW = 27;

    public static final int EVENT_PLUGIN_SWITCH = 28;

    public static final int EVENT_PLUGIN_SWITCH_ADD = 29;

    public static final int EVENT_SHAKE_VIEW_ADD = 30;

    public static final int EVENT_LEFTMSG_DATA_UPDATED = 31;

    public static final int EVENT_PLUGIN_RIGHT_CFG = 32;

    /**
     * Numbering jumps from 32 to 40 here. 35 to 39 are declared after 66, and 33, 34 and 49 are
     * not assigned to any constant.
     */
    public static final int EVENT_INSTALL_APP = 40;

    public static final int EVENT_HIDE_SHAKE_VIEW = 41;//隐藏摇一摇小红点


    public static final int EVENT_H5JS_RECEIVER = 42;//h5通知

    public static final int EVENT_H5JS_RECEIVER_PARAM = 43;//h5进入原生的参数通知

    public static final int EVENT_RELEASE_NATIVE_ANYDOOR = 44;// 释放原生Anydoor的监听器

    public static final int EVENT_RELEASE_H5_ANYDOOR = 45;// 释放H5Anydoor的监听器

    public static final int EVENT_CHANGE_TO_NATIVE = 46;// 准备切换原生

    public static final int EVENT_CHANGE_TO_H5 = 47;// 准备切换H5

    public static final int LOAD_VPN_URL = 48;// 页面loadurl

    public static final int EVENT_ZJZX_REDDOT = 50;// "资讯红点"

    public static final int RECIVE_ERROR = 51;

    public static final int LOAD_LOCAL_PREFERENCE = 52;// 处理缓存html

    public static final int EVENT_PLUGINSWITCH_STATE = 53;// 插件切换状态

    public static final int EVENT_DOWNLOAD_PLUGIN_SUCCESS = 54;// 插件下载成功

    public static final int EVENT_DOWNLOAD_PLUGIN_FAID = 55;// 插件下载失败

    public static final int EVENT_UNZIP_PLUGIN_FAILD = 56;// 插件解压失败

    public static final int EVENT_NO_UPDATE_PLUGIN = 57;// 没有插件需要更新

    public static final int EVENT_REQUEST_FAIL = 58;//请求失败

    public static final int LOAD_CHANGE_NATVIE = 59;

    public static final int EVENT_SHOW_WEBVIEW = 60;


    public static final int EVENT_HIDE_LOCALWEBVIEW = 61;
    public static final int EVENT_UPDATE_BANNER_FINISHED = 62;
    public static final int EVENT_CHANGE_SCREEN = 63;
    public static final int EVENT_CENTER_SCREEN_SHOW = 64;
    public static final int EVENT_SEND_PUSH_TO_H5 = 65;

    /**
     * 66 is the highest code defined, so a new code can start at 67 or take one of the free
     * numbers 33, 34 or 49.
     */
    public static final int EVENT_UPDATE_SWITCH_INFO_SUCCESS = 66;//更新插件信息成功

    /**
     * These five constants fill part of the 33 to 39 gap left above; their position in the file
     * has no effect on their values.
     */
    public static final int EVENT_ALL_H5 = 36;//支持所有h5

    public static final int EVENT_HOMEMSG_DATA_INIT = 35;

    public static final int EVENT_SHOW_MAIN_VIEW = 37;

    public static final int EVENT_OPEN_PLUGIN = 38;

    public static final int EVENT_OPEN_APP = 39;

    /**
     * Leaves the string extra null and the int extra 0.
     */
    public PluginBusEvent(int type, Object param) {
        super(type, param);
    }

    /**
     * Use this when the receiver reads getStrParam; getIntParam then returns 0.
     */
    public PluginBusEvent(int type, Object param,String strParam) {
        super(type, param,strParam);
    }

    /**
     * Use this when the receiver reads getIntParam; getStrParam then returns null.
     */
    public PluginBusEvent(int type, Object param,int intParam){
        super(type,param,intParam);
    }

    /**
     * Each override just returns the BusEvent value, so events built here behave exactly like any
     * other BusEvent subclass.
     */
    @Override
    public int getType() {
        return super.getType();
    }

    @Override
    public Object getParam() {
        return super.getParam();
    }

    @Override
    public String getStrParam(){
        return super.getStrParam();
    }

    @Override
    public int getIntParam(){
        return super.getIntParam();
    }
}
