/*
 * Holds one bus event: an int type code, an untyped payload and at most one extra, a string or an
 * int, chosen by the constructor used. Fields are set only in constructors and never change, and
 * an extra that was not set stays null or 0.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.event;

/**
 * description ：  EventBus的一个基础类
 */
public abstract class BusEvent {
    private int    mType     = 0;
    private Object mParam    = null;
    private String mStrParam = null;
    private int    mIntParam = 0;

    public BusEvent(int type, Object param) {
        this.mType = type;
        this.mParam = param;
    }

    public BusEvent(int type, Object param, int intParam) {
        this.mType = type;
        this.mParam = param;
        this.mIntParam = intParam;
    }

    public BusEvent(int type, Object param, String strParam) {
        this.mType = type;
        this.mParam = param;
        this.mStrParam = strParam;
    }

    public int getType() {
        return mType;
    }

    public Object getParam() {
        return mParam;
    }

    public String getStrParam() {
        return mStrParam;
    }

    public int getIntParam() {
        return mIntParam;
    }
}
