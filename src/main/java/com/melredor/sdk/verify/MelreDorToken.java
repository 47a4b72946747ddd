/*
 * Built once and never changed: the no-argument constructor marks failure with null fields, and
 * the three-argument one marks success.
 */
package com.melredor.sdk.verify;

/**
 * SDK服务器登录验证的结果
 */
public class MelreDorToken {
    /**
     * Fixed by the constructor chosen; MLSDK.onAuthResult keeps a token only when this is true.
     */
    private final boolean suc;
    private String userID;
    private String sdkUserID;
    private String token;

    public MelreDorToken() {
        this.suc = false;
    }

    public MelreDorToken(String userID, String sdkUserID, String token) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }
}
