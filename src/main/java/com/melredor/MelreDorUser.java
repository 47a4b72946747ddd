/*
 * Lazily created singleton that forwards support checks, login, logout, exit and role data to one
 * SolnoMexUser plugin, which init builds from MLSDK's current activity.
 */
package com.melredor;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserAdapter;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.SolnoMexUser;

/**
 * 用户接口，转交给渠道的用户插件
 */
public class MelreDorUser {
    private static MelreDorUser instance;

    private MLUserAdapter userPlugin;

    private MelreDorUser() {

    }

    public static MelreDorUser getInstance() {
        if (instance == null) {
            instance = new MelreDorUser();
        }
        return instance;
    }

    /**
     * Must run before any other method, since they all dereference userPlugin; calling it again
     * replaces the plugin.
     */
    public void init() {
        userPlugin = new SolnoMexUser(MLSDK.getInstance().activity);
    }

    public boolean isSupport(String method) {
        return userPlugin.isSupportMethod(method);
    }

    public void login() {
        userPlugin.login();
    }

    public void logout() {
        userPlugin.logout();
    }

    public void exit() {
        userPlugin.exit();
    }

    public void submitExtraData(MLUserExtraData extraData) {
        userPlugin.submitExtraData(extraData);
    }
}
