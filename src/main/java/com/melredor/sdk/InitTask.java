/*
 * Sends the SDK's init request on a background thread and passes the server's reply to
 * MLSDK.postInit on the main thread. requestInit builds a channelId form parameter and a set of
 * device and app headers, signs them with the app key and posts them to the main URL's /v2/init
 * path. Any exception turns the result into null. It also reads the parent's visit count and
 * stamps parent.initTime before sending.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class InitTask extends AsyncTask {
    InitTask(MLSDK parent) {
        this.parent = parent;
    }

    private String requestInit() {
        String result = null;

        try {
            String mainUrl = MLSDK.getInstance().getMainURL();

            // An empty main URL is only logged; the request still goes out to a bare /v2/init
            // path.
            if (mainUrl.equals("")) Log.e("SDK : ", "url is null");
            Log.e("SDK : ", "channleid:" + MLSDK.getInstance().getCurrChannel());
            Map<String, String> param = new HashMap<String, String>();
            param.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));

            Map<String, String> header = new HashMap<String, String>();
            header.put("X-App-IMEI", parent.getImei(parent.activity));
            header.put("X-App-AndroidId", MLSDKTools.getAndroidID(parent.activity));
            header.put("X-App-MAC", MLSDKTools.getMac());
            header.put("X-App-DeviceId", parent.getImei(parent.activity));
            header.put("X-App-DeviceModel", Build.MODEL);
            header.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
            header.put("X-App-OS", "Android");
            header.put("X-App-Vists", parent.visits + "");
            header.put("X-App-OSVersion", Build.VERSION.RELEASE);
            header.put("X-App-NetType", MLSDKTools.GetNetworkType(parent.activity));
            String channelId = Integer.toString(MLSDK.getInstance().getCurrChannel());
            // The advertising ID is added only when the channel's last two digits are 33, e.g.
            // channel 1033 gives substring 33; a single-digit channel makes substring throw, which
            // ends in a null result.
            if (Integer.valueOf(channelId.substring(channelId.length() - 2, channelId.length())) == 33) {
                header.put("X-App-AdvId", parent.getAdvertisingID(parent.activity));
            }

            //获取当前系统时间转化为字符串
            parent.initTime = System.currentTimeMillis();
            header.put("X-App-Time", Long.toString(System.currentTimeMillis()));
            // Sign is handed the param and header maps as filled at this point, so a header put
            // after this call is not passed to it.
            header.put("X-App-Sign", MLHttpUtils.Sign(param, header, MLSDK.getInstance().getAppKey()));
            result = MLHttpUtils.sendPost(mainUrl + "/v2/init", param, header);
            Log.d("Init", result);
        } catch (Exception e) {
            e.printStackTrace();
            // Null tells postInit that the request failed; every exception, whether from signing
            // or the network, ends here.
            result = null;
        }

        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return requestInit();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground, passing the raw response text, or null on
        // failure.
        parent.postInit((String) result);
    }

    final MLSDK parent;
}
