/*
 * Read-only wrapper over the loaded Properties; getString returns null for any absent key.
 */
package com.melredor.sdk;

import java.util.Properties;

/**
 * ml_developer_config.properties 中的参数
 */
public class MLSDKParams {
    private final Properties configs;

    public MLSDKParams(Properties configs) {
        this.configs = configs;
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }
}
