/*
 * Routes messages to MLSDK's dialogs: what 30 shows a dialog with msg.obj's text, so obj must be
 * non-null; what 32 shows the no-argument dialog; other codes are ignored.
 */
package com.melredor.sdk;

import android.os.Handler;
import android.os.Message;

final class MLSDKMessageHandler extends Handler {
    MLSDKMessageHandler(MLSDK parent) {
        this.parent = parent;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 30:
                parent.customDialog(msg.obj.toString());
                break;
            case 32:
                parent.customDialog();
                break;
            default:
                break;
        }
    }

    final MLSDK parent;
}
