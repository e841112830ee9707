/*
 * Shares an image with text through the Twitter Kit composer activity, logging in first when no
 * session is stored. init must run before any other call, since every other method goes through
 * TwitterCore.getInstance, which needs Twitter.initialize. Login failure is reported straight to
 * Unity as "0:". The composer outcome is left to TweetSuccessReceiver, whose static callback
 * fields are filled in before the composer starts.
 */
package ow.sdk.share;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import ow.sdk.share.receiver.TweetSuccessReceiver;

public class UnityTWAdapter {
    /**
     * Created lazily on the first login and reused by later logins.
     */
    public static TwitterAuthClient authClient;

    /**
     * Builds the SDK configuration from the consumer key and secret, logging only at error level,
     * and initializes the SDK with it.
     */
    public static void init(String consumerKey, String consumerSecret) {
        TwitterConfig config = new TwitterConfig.Builder(UnityPlayer.currentActivity)
                .logger(new DefaultLogger(Log.ERROR))
                .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }

    /**
     * Clearing the active session makes the next shareImage go through login again.
     */
    public static void reset() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    public static String sdkVersion() {
        return TwitterCore.getInstance().getVersion();
    }

    /**
     * Any stored session counts, not only the active one.
     */
    private static boolean isLoggedin() {
        SessionManager<TwitterSession> sessionManager = TwitterCore.getInstance().getSessionManager();
        return sessionManager.getSessionMap().size() > 0;
    }

    private static void login(Callback<TwitterSession> callback) {
        if (null == authClient) {
            synchronized (UnityTWAdapter.class) {
                authClient = new TwitterAuthClient();
            }
        }
        authClient.authorize(UnityPlayer.currentActivity, callback);
    }

    private static void shareImageInternal(String img, String title, final String callbackObj, final String callbackMethod) {
        // Stored statically so the receiver can reach the caller later; a second share before the
        // first finishes overwrites them.
        TweetSuccessReceiver.CB_OBJ = callbackObj;
        TweetSuccessReceiver.CB_METHOD = callbackMethod;

        // Passes a plain file URI, unlike the FileProvider content URIs used by the other
        // adapters.
        Uri uri = Uri.fromFile(new File(img));
        TwitterSession session = TwitterCore.getInstance().getSessionManager()
                .getActiveSession();
        Intent intent = new ComposerActivity.Builder(UnityPlayer.currentActivity)
                .session(session)
                .image(uri)
                .text(title)
                .createIntent();
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /**
     * When a session exists the composer opens at once; otherwise it opens only after authorize
     * succeeds.
     */
    public static void shareImage(final String img, final String title, String extraData, final String callbackObj, final String callbackMethod) {
        if (isLoggedin()) {
            shareImageInternal(img, title, callbackObj, callbackMethod);
        } else {
            login(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    shareImageInternal(img, title, callbackObj, callbackMethod);
                }

                @Override
                public void failure(TwitterException exception) {
                    // Authorization failure ends the flow with "0:" and the composer never opens.
                    UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "0:");
                }
            });
        }
    }
}
