// Stand-in for Twitter Kit's TwitterAuthClient (a sign-in service, not rebuilt; Twitter Kit isn't
// served): authorize starts a sign-in activity for result; the result that the activity hands to
// onActivityResult makes the active session when OK (extra "user_id") and calls
// success, or failure otherwise.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    public static final int REQUEST_CODE = 140;

    private final TwitterCore twitterCore = TwitterCore.getInstance();
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        Intent intent = new Intent(ACTION_AUTHORIZE).putExtra("consumer_key", twitterCore.getAuthConfig().getConsumerKey());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            pending.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        // The session carries only the user id here, unlike Twitter Kit, whose session also holds
        // the auth token and user name; a missing extra gives id 0.
        TwitterSession session = new TwitterSession(data.getLongExtra("user_id", 0));
        twitterCore.getSessionManager().setActiveSession(session.getUserId(), session);
        pending.success(new Result<>(session));
    }
}
