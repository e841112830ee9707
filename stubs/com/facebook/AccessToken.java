// Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt): the signed-in
// user's token, its expiry and the user's profile fields, held in memory.
package com.facebook;

import android.os.Bundle;

import java.util.Date;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final Date expires;
    /**
     * The SDK's AccessToken holds no profile Bundle; here GraphRequest reads the user's fields
     * from it.
     */
    final Bundle user;

    public AccessToken(String token, Date expires, Bundle user) {
        this.token = token;
        this.expires = expires;
        this.user = user;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }
}
