// Stand-in for Twitter Kit's TwitterException (a sign-in service, not rebuilt; Twitter Kit isn't
// served).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
