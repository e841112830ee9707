/*
 * Robolectric tests of the launcher activity. A normal start writes the player-prefs balances,
 * makes the activity UnityPlayer's current activity and tracks foreground state through resume,
 * pause and stop. A launch that carries the alarm extra shows the window over the lock screen
 * until the activity stops, and shows it again when a new alarm intent arrives.
 */
package ow.sdk;

import static android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
import static android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
import static android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OWSDKUnityPlayerActivityTest {
    /**
     * These three window flags together wake the screen and show the window above the keyguard,
     * and the tests compare only these bits.
     */
    private static final int LOCK_SCREEN_FLAGS = FLAG_DISMISS_KEYGUARD | FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON;

    /**
     * Masks the window's flags so that other flags set by the activity or the platform don't
     * affect the comparisons; 0 means none of the three is set.
     */
    private static int lockScreenFlags(OWSDKUnityPlayerActivity activity) {
        return activity.getWindow().getAttributes().flags & LOCK_SCREEN_FLAGS;
    }

    @Test
    public void startWritesPlayerPrefsAndForegroundFollowsResume() {
        ActivityController<OWSDKUnityPlayerActivity> controller = Robolectric.buildActivity(OWSDKUnityPlayerActivity.class).setup();
        OWSDKUnityPlayerActivity activity = controller.get();

        SharedPreferences prefs = activity.getSharedPreferences("com.owcomltd.genkivillage.v2.playerprefs", 0);
        // After setup, each of the seven balance keys must hold the same string, stored as a
        // string rather than as a number.
        for (String key : new String[] {"totalCoins", "totalGems", "totalDecoCoins", "totalWood", "totalStone", "totalIron", "totalGold"})
            assertEquals("708888880", prefs.getString(key, null));
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(0, lockScreenFlags(activity));
        assertTrue(OWSDKUnityPlayerActivity.IsForeground());
        // Foreground state must drop on pause alone, without waiting for stop, and must come back
        // on resume.
        controller.pause();
        assertFalse(OWSDKUnityPlayerActivity.IsForeground());
        controller.resume();
        assertTrue(OWSDKUnityPlayerActivity.IsForeground());
        controller.pause().stop();
        assertFalse(OWSDKUnityPlayerActivity.IsForeground());
    }

    @Test
    public void alarmLaunchShowsOverTheLockScreenUntilStopped() {
        // The notification receiver puts a notification extra of -999 on the launch intent it
        // starts, so this intent imitates a launch from a fired alarm.
        Intent alarm = new Intent(RuntimeEnvironment.getApplication(), OWSDKUnityPlayerActivity.class).putExtra("notification", -999);
        ActivityController<OWSDKUnityPlayerActivity> controller = Robolectric.buildActivity(OWSDKUnityPlayerActivity.class, alarm).setup();
        assertEquals(LOCK_SCREEN_FLAGS, lockScreenFlags(controller.get()));

        controller.pause().stop();
        // The flags are checked only after queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lockScreenFlags(controller.get()));

        // An activity that is already running must set the flags again when an alarm intent
        // reaches it through onNewIntent.
        controller.restart().resume().newIntent(alarm);
        assertEquals(LOCK_SCREEN_FLAGS, lockScreenFlags(controller.get()));
    }
}
