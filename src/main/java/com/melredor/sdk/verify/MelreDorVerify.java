/*
 * Blocking call that signs the channel login map plus a timestamp and POSTs it to HttpProxy's
 * login URL. Any outcome other than state 1 with a complete data object returns a failure token.
 */
package com.melredor.sdk.verify;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.ml.utils.HttpProxy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 到SDK服务器验证渠道登录结果
 */
public class MelreDorVerify {
    public static MelreDorToken auth(Map<String, String> result) {
        try {
            Map<String, String> header = new HashMap<String, String>();
            header.put("X-App-Time", Long.toString(System.currentTimeMillis()));
            header.put("X-App-Sign", MLHttpUtils.Sign(result, header, MLSDK.getInstance().getAppKey()));

            // A null response, missing keys or a state other than 1 all end in the failure token
            // below instead of throwing.
            JSONObject json = new JSONObject(MLHttpUtils.sendPost(HttpProxy.getLoginUrl(), result, header));
            if (json.getInt("state") == 1) {
                JSONObject data = json.getJSONObject("data");
                return new MelreDorToken(data.getString("userID"), data.getString("sdkUserID"), data.getString("token"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MelreDorToken();
    }
}
