/*
 * Request signing plus a POST wrapper that returns HttpProxy's stored result on success and null
 * on failure.
 */
package com.melredor.sdk.utils;

import com.ml.utils.HttpProxy;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class MLHttpUtils {
    /**
     * 参数与请求头按key排序拼成 k=v&k=v，再接上appKey，取MD5
     */
    public static String Sign(Map<String, String> params, Map<String, String> header, String appKey) throws Exception {
        // Header entries are added last and override params with the same key. Example: name=A,
        // idCard=B and X-App-Time=123 give X-App-Time=123&idCard=B&name=A, because uppercase keys
        // sort first, followed directly by the appKey.
        Map<String, String> sorted = new TreeMap<String, String>(params);
        sorted.putAll(header);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(appKey);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        // %032x keeps leading zeros, so the hex text is always 32 characters.
        return String.format("%032x", new BigInteger(1, md5));
    }

    public static String sendPost(String url, Map<String, String> params, Map<String, String> header) {
        return HttpProxy.sendPost(url, params, header) ? HttpProxy.getResult() : null;
    }
}
