package com.rensanor.mqtt.sdk.profile;

/**
 * The app's credential: the broker's user name and password.
 */
public class CredentialProfile {
    private final String appId;
    private final String appSecret;

    public CredentialProfile(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
