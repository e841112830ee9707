package ow.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

import ow.sdk.OWSDKUnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class UnityTWAdapterTest {
    @Test
    public void shareImageSignsInComposesAndTellsTheLastCaller() {
        OWSDKUnityPlayerActivity activity = Robolectric.buildActivity(OWSDKUnityPlayerActivity.class).setup().get();
        String image = new File(activity.getFilesDir(), "village.jpg").getPath();
        // init runs before any share, giving the adapter its key and secret.
        UnityTWAdapter.init("key", "secret");

        UnityTWAdapter.shareImage(image, "My village", "", "TW", "First");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TwitterAuthClient.ACTION_AUTHORIZE, signIn.intent.getAction());
        // The session result needs only a user_id extra.
        Intent session = new Intent().putExtra("user_id", 7L);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, session);
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        // Unlike in the other adapters' tests, the composer gets a plain file URI rather than a
        // content URI.
        assertEquals(Uri.fromFile(new File(image)), composer.getParcelableExtra("image"));
        assertEquals("My village", composer.getStringExtra("text"));

        UnityTWAdapter.shareImage(image, "Again", "", "TW", "Last");
        composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        // Building the composer from that intent and clicking its first content view stands in for
        // sending the tweet. The success broadcast then replies to the target set by the Last
        // call, not the First one.
        ComposerActivity tweet = Robolectric.buildActivity(ComposerActivity.class, composer).setup().get();
        ((ViewGroup) tweet.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        assertEquals("TW.Last: 1:", logs.get(logs.size() - 1).msg);

        // reset drops the session, so the next share must authorize again.
        UnityTWAdapter.reset();
        UnityTWAdapter.shareImage(image, "My village", "", "TW", "First");
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TwitterAuthClient.ACTION_AUTHORIZE, signIn.intent.getAction());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        logs = ShadowLog.getLogsForTag("Unity");
        assertEquals("TW.First: 0:", logs.get(logs.size() - 1).msg);
    }
}
