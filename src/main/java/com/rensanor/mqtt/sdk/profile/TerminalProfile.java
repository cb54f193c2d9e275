package com.rensanor.mqtt.sdk.profile;

/**
 * The device as the push service knows it; its number is the client id. MqttService publishes it
 * as JSON after each connect.
 */
public class TerminalProfile {
    private final String terminalNumber;
    private final int terminalType;
    private final String accountId;
    private final String model;
    private final String brand;
    private final String systemVersion;

    public TerminalProfile(String terminalNumber, int terminalType, String accountId, String model,
                           String brand, String systemVersion) {
        this.terminalNumber = terminalNumber;
        this.terminalType = terminalType;
        this.accountId = accountId;
        this.model = model;
        this.brand = brand;
        this.systemVersion = systemVersion;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    @Override
    public String toString() {
        return "TerminalProfile{terminalNumber=" + terminalNumber + ", terminalType=" + terminalType
                + ", accountId=" + accountId + ", model=" + model + ", brand=" + brand
                + ", systemVersion=" + systemVersion + "}";
    }
}
