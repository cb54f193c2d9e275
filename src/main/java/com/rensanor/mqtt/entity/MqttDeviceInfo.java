/*
 * Holds the device part of the registration data: terminal number, type, model and brand as
 * strings, read through getters only, so values can only arrive by reflection, such as JSON
 * parsing.
 */
package com.rensanor.mqtt.entity;

public class MqttDeviceInfo {
    private String terminalNumber;
    private String terminalType;
    private String terminalModel;
    private String terminalBrand;

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getTerminalModel() {
        return terminalModel;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }
}
