// Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, not rebuilt): its version is
// this stand-in's.
package com.facebook;

public final class FacebookSdk {
    public static String getSdkVersion() {
        // This returns a fixed string, whereas the SDK reports its own version.
        return "1.0.0-stand-in";
    }
}
