/*
 * Callbacks for login success or failure, each with a result map, and for payment success.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import java.util.HashMap;

public interface OnLoginListener {
    void onSuccess(HashMap<String, String> result);

    void onFailure(HashMap<String, String> result);

    void onPaySuccess();
}
