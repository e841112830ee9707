// Stand-in for Twitter Kit's TwitterSession (a sign-in service, not rebuilt; Twitter Kit isn't
// served): a signed-in user's token and secret.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final String token;
    private final String secret;
    private final long userId;

    public TwitterSession(String token, String secret, long userId) {
        this.token = token;
        this.secret = secret;
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
