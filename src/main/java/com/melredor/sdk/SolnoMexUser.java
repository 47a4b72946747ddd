/*
 * Adapts SolnoMexSDK to MLUserAdapter: constructing it initializes the SDK with MLSDK's params,
 * and login, logout and switchLogin delegate to the singleton, switchLogin running logout then
 * login.
 */
package com.melredor.sdk;

import android.app.Activity;

import com.melredor.sdk.utils.Arrays;

public class SolnoMexUser extends MLUserAdapter {

    /**
     * The only names isSupportMethod answers true for; any other name is unsupported.
     */
    private String[] supportedMethods = {"login", "logout", "switchLogin"};




    public SolnoMexUser(Activity applicationContext) {
        SolnoMexSDK.getInstance().initSDK(applicationContext, MLSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        SolnoMexSDK.getInstance().login();
    }

    @Override
    public void logout() {
        SolnoMexSDK.getInstance().logout();
    }

    @Override
    public void switchLogin() {
        SolnoMexSDK.getInstance().logout();
        SolnoMexSDK.getInstance().login();
    }

}
