/*
 * Authenticates a login on a background thread: onPreExecute queues the loading dialog,
 * doInBackground passes its first argument, a String map, to MelreDorVerify.auth, and
 * onPostExecute closes the dialog and hands the token to MLSDK.onAuthResult.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.verify.MelreDorVerify;

import java.util.Map;

final class VerifyTask extends AsyncTask {
    VerifyTask(MLSDK parent) {
        this.parent = parent;
    }

    protected final Object doInBackground(Object[] params) {
        return MelreDorVerify.auth(((Map<String, String>[]) params)[0]);
    }

    protected final void onPostExecute(Object result) {
        MelreDorToken token = (MelreDorToken) result;

        // The dialog is dismissed before onAuthResult runs, and a null token is still passed on.
        if (parent.loadingDialog != null && parent.loadingDialog.isShowing()) {
            parent.loadingDialog.dismiss();
        }
        parent.onAuthResult(token);
    }

    protected final void onPreExecute() {
        Runnable runnable = new VerifyDialogRunnable(this);
        MLSDK.getInstance().runOnMainThread(runnable);
    }

    final MLSDK parent;
}
