/*
 * Opens the update URL with an ACTION_VIEW intent from the stored activity; startActivity throws
 * if nothing can handle it.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 更新包下载
 */
public class MLUpdater {
    private final Activity activity;

    public MLUpdater(Activity activity) {
        this.activity = activity;
    }

    public void GoUpdatePackage(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
