// Stand-in for Twitter Kit's TwitterAuthConfig (a sign-in service, not rebuilt; Twitter Kit isn't
// served): the app's consumer key, which sign-in sends.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;

    /**
     * The secret is dropped here, unlike Twitter Kit, which keeps it.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
