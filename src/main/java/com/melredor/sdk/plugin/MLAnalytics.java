/*
 * Lazily created singleton; logout has an empty body, so calling it changes nothing.
 */
package com.melredor.sdk.plugin;

/**
 * 统计插件入口；本包未带统计插件，没有可转交的对象
 */
public class MLAnalytics {
    private static MLAnalytics instance;

    private MLAnalytics() {

    }

    public static MLAnalytics getInstance() {
        if (instance == null) {
            instance = new MLAnalytics();
        }
        return instance;
    }

    public void logout() {
    }
}
