// Stand-in for Twitter Kit's TwitterCore (a sign-in service, not rebuilt; Twitter Kit isn't
// served): it can't be had before Twitter.initialize.
package com.twitter.sdk.android.core;

public class TwitterCore {
    static TwitterCore instance;

    private final TwitterAuthConfig authConfig;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static TwitterCore getInstance() {
        if (instance == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    /**
     * A fixed string in this stub, unlike Twitter Kit, which gives its own version.
     */
    public String getVersion() {
        return "1.0.0-stand-in";
    }
}
