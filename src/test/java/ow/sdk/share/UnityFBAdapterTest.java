package ow.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Date;
import java.util.List;

import ow.sdk.OWSDKUnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class UnityFBAdapterTest {
    private static final long HOUR = 1000L * 60 * 60;
    private OWSDKUnityPlayerActivity activity;

    /**
     * reset runs before each test so that a token left by an earlier test cannot skip sign-in.
     */
    @Before
    public void startSignedOut() {
        activity = Robolectric.buildActivity(OWSDKUnityPlayerActivity.class).setup().get();
        UnityFBAdapter.reset();
    }

    /**
     * These Bundle keys are the field names that the profile request reads from the token.
     */
    private static Bundle user() {
        Bundle user = new Bundle();
        user.putString("id", "42");
        user.putString("email", "hana@example.com");
        user.putString("first_name", "Hana");
        user.putString("last_name", "Mori");
        user.putString("name", "Hana Mori");
        return user;
    }

    /** Answers the sign-in activity that the adapter started, as the user would, and returns what Unity got. */
    private String signIn(long expires) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, started.intent.getAction());
        Intent result = new Intent().putExtra("token", "fb-token").putExtra("expires", expires).putExtra("user", user());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        return lastUnityMessage();
    }

    private static String lastUnityMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Gives null when nothing has reached Unity yet; otherwise it gives only the latest
        // message.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loginWithProfileSignsInAndSendsTheProfile() throws Exception {
        UnityFBAdapter.loginWithProfile("FB", "OnLogin");
        String message = signIn(System.currentTimeMillis() + HOUR);
        assertTrue(message, message.startsWith("FB.OnLogin: 1:"));
        // The profile JSON renames id to userID, first_name to firstName and last_name to
        // lastName, and adds the token.
        JSONObject profile = new JSONObject(message.substring("FB.OnLogin: 1:".length()));
        assertEquals("hana@example.com", profile.getString("email"));
        assertEquals("42", profile.getString("userID"));
        assertEquals("fb-token", profile.getString("token"));
        assertEquals("Hana", profile.getString("firstName"));
        assertEquals("Mori", profile.getString("lastName"));
        assertEquals("Hana Mori", profile.getString("name"));

        // reset must also sign out, leaving no current token.
        UnityFBAdapter.reset();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void onlyAValidCachedTokenSkipsSignIn() {
        // With a token valid for another hour, no sign-in activity starts and the profile goes to
        // Unity at once; an expired token must start sign-in again.
        AccessToken.setCurrentAccessToken(new AccessToken("cached", new Date(System.currentTimeMillis() + HOUR), user()));
        UnityFBAdapter.loginWithProfile("FB", "OnLogin");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(lastUnityMessage().startsWith("FB.OnLogin: 1:"));

        AccessToken.setCurrentAccessToken(new AccessToken("old", new Date(System.currentTimeMillis() - HOUR), user()));
        UnityFBAdapter.loginWithProfile("FB", "OnLogin");
        assertEquals(LoginManager.ACTION_LOGIN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void failedProfileRequestSendsZero() {
        UnityFBAdapter.loginWithProfile("FB", "OnLogin");
        // A sign-in that succeeds but carries an expiry an hour in the past makes the profile
        // request fail, which reaches Unity as a bare 0:.
        assertEquals("FB.OnLogin: 0:", signIn(System.currentTimeMillis() - HOUR));
    }

    private void cancel() {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void cancelledSignInOrShareSendsZero() {
        UnityFBAdapter.loginWithProfile("FB", "OnLogin");
        cancel();
        assertEquals("FB.OnLogin: 0:", lastUnityMessage());

        // With no token, sharing starts sign-in first, so cancelling that sign-in is what sends
        // OnShare: 0:.
        UnityFBAdapter.shareImage(new File(activity.getFilesDir(), "village.jpg").getPath(), "My village", "", "FB", "OnShare");
        cancel();
        assertEquals("FB.OnShare: 0:", lastUnityMessage());
    }

    @Test
    public void shareImageSignsInThenSharesTheFile() {
        String image = new File(activity.getFilesDir(), "village.jpg").getPath();
        UnityFBAdapter.shareImage(image, "My village", "", "FB", "OnShare");
        signIn(System.currentTimeMillis() + HOUR);

        // Once the user is signed in, the share dialog starts for result with the image as a
        // content URI in its photos list.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDialog.ACTION_SHARE, share.intent.getAction());
        List<Uri> photos = share.intent.getParcelableArrayListExtra("photos");
        assertEquals(Uri.parse("content://com.owcomltd.genkivillage.ow.share.provider/files/village.jpg"), photos.get(0));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        assertEquals("FB.OnShare: 1:", lastUnityMessage());

        // While the user is still signed in, a new share goes straight to the dialog and replies
        // on the newly given method, OnRetry.
        UnityFBAdapter.shareImage(image, "My village", "", "FB", "OnRetry");
        cancel();
        assertEquals("FB.OnRetry: 0:", lastUnityMessage());
    }
}
