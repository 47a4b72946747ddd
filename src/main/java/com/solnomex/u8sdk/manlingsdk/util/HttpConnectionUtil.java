/*
 * Runs the POST on a new thread, but get() blocks the caller until it finishes, so the call is
 * synchronous; it passes null for the headers, and interruption or any failure gives null.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class HttpConnectionUtil {
    /**
     * 在后台线程POST参数，等待并返回服务器的回应（失败为null）
     */
    public static String postHttpData(final String url, final HashMap<String, String> data) {
        FutureTask<String> post = new FutureTask<String>(new Callable<String>() {
            public String call() {
                return MLHttpUtils.sendPost(url, data, null);
            }
        });
        new Thread(post).start();
        try {
            return post.get();
        } catch (Exception e) {
            return null;
        }
    }
}
