package com.solnomex.u8sdk.manlingsdk.util;

import com.ml.utils.HttpProxy;

import java.util.HashMap;

public class HttpConnectionUtil {
    /**
     * 在后台线程POST参数（调用方在主线程）
     */
    public static void postHttpData(final String url, final HashMap<String, String> data) {
        new Thread(new Runnable() {
            public void run() {
                HttpProxy.sendPost(url, data, null);
            }
        }).start();
    }
}
