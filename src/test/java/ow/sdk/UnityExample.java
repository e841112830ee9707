/*
 * Plays Unity's side on the host. It starts the launcher activity so that UnityPlayer has a
 * current activity, then schedules one notification and lists the stored ones, printing both JSON
 * replies.
 */
package ow.sdk;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ow.sdk.notification.UnityNotificationAdapter;

/**
 * Unity's part, played on the Android host (Robolectric): starts the launcher activity and makes
 * a game script's calls, printing what comes back. Run it with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() {
        Robolectric.buildActivity(OWSDKUnityPlayerActivity.class).setup();
        System.out.println("started: " + UnityPlayer.currentActivity.getClass().getName());

        // One hour ahead in epoch milliseconds: 60 × 60 × 1000 = 3,600,000 ms added to now. The
        // date key takes this value, and repeat 0 makes the notification a one-shot.
        long inAnHour = System.currentTimeMillis() + 60 * 60 * 1000;
        String scheduled = UnityNotificationAdapter.scheduleNotification(
                "{\"title\":\"Genki Village\",\"message\":\"Your crops are ready\",\"date\":" + inAnHour + ",\"repeat\":0}");
        System.out.println("scheduleNotification: " + scheduled);
        System.out.println("getNotifications: " + UnityNotificationAdapter.getNotifications());
    }
}
