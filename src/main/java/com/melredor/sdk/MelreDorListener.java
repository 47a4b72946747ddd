/*
 * Game callbacks set through MLSDK.setSDKListener; MLSDK calls it for general results, raw login
 * maps, verified tokens and logout.
 */
package com.melredor.sdk;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

public interface MelreDorListener {
    void onResult(int ret, String msg);

    void onLogout();

    void onAuthResult(MelreDorToken result);

    void onCustomData(String extension);

    void onLoginResult(Map map);

    void onSwitchAccount(Map map);

    void onSwitchAccount();

    void onInitResult(MLInitResult result);

    void onPayResult(MLPayResult payResult);
}
