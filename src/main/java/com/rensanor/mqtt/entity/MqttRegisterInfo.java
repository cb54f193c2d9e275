package com.rensanor.mqtt.entity;

/**
 * What registerNotification gets, as JSON: {"deviceInfo": {...}, "appInfo": {...}}.
 */
public class MqttRegisterInfo {
    private MqttDeviceInfo deviceInfo;
    private MqttAppInfo appInfo;

    public MqttDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public MqttAppInfo getAppInfo() {
        return appInfo;
    }
}
