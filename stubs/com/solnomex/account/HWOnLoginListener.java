package com.solnomex.account;

import java.util.HashMap;

/**
 * Stand-in for the SolnoMex account SDK's sign-in listener.
 */
public interface HWOnLoginListener {
    void onSuccess(HashMap result);

    void onFailure(HashMap result);

    void onPaySuccess();
}
