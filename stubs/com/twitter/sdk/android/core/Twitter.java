// Stand-in for Twitter Kit's Twitter (a sign-in service, not rebuilt; Twitter Kit isn't served):
// initialize makes TwitterCore available.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
        TwitterCore.instance = new TwitterCore(config.authConfig);
    }
}
