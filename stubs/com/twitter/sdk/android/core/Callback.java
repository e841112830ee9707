// Stand-in for Twitter Kit's Callback (a sign-in service, not rebuilt; Twitter Kit isn't served).
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
