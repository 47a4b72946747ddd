/*
 * Base class whose methods do nothing and whose isSupportMethod answers false; MelreDorUser holds
 * one subclass instance and calls through it.
 */
package com.melredor.sdk;

/**
 * 渠道用户插件，渠道覆盖它支持的方法
 */
public abstract class MLUserAdapter {
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login() {
    }

    public void logout() {
    }

    public void switchLogin() {
    }

    public void exit() {
    }

    public void submitExtraData(MLUserExtraData extraData) {
    }
}
