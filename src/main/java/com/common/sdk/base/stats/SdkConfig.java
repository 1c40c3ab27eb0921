package com.common.sdk.base.stats;

/**
 * The config JSON text of the last config answer; "" before one arrives.
 */
public class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();
    private volatile String configData = "";

    public static SdkConfig getInstance() {
        return instance;
    }

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }
}
