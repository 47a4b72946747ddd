/*
 * Empty lifecycle hooks: MLSDK.setActivityCallback stores adapters in a list and each MLSDK
 * lifecycle method calls the matching hook on every one, so a subclass overrides only the events
 * it needs.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity生命周期回调，插件按需覆盖
 */
public class MLActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
