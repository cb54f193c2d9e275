/*
 * Holds the app part of the registration data: id, secret, account, broker URI and language, read
 * through getters only; with no setters or constructor, values can only arrive by reflection, such
 * as JSON parsing.
 */
package com.rensanor.mqtt.entity;

public class MqttAppInfo {
    private String appId;
    private String appSecret;
    private String accountId;
    private String broker;
    private String language;

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAccountId() {
        return accountId;
    }

    /** The broker's URI, such as tcp://host:1883. */
    public String getBroker() {
        return broker;
    }

    public String getLanguage() {
        return language;
    }
}
