// Stand-in for Twitter Kit's DefaultLogger (a sign-in service, not rebuilt; Twitter Kit isn't
// served). This stand-in logs nothing.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
