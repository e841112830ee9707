/*
 * Checks that scheduleAlarm sets an exact wake-up alarm at the given time and that cancelAlarm
 * removes it by id. When the alarm fires, its notification must use the given file, served through
 * the app's content provider, as the channel sound, or the default notification sound when no file
 * is given.
 */
package ow.sdk.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

import ow.sdk.OWSDKUnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class UnityAlarmAdapterTest {
    @Test
    public void alarmPostsItsNotificationWithTheRingtoneAndCancels() throws Exception {
        OWSDKUnityPlayerActivity activity = Robolectric.buildActivity(OWSDKUnityPlayerActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        long time = System.currentTimeMillis() + 60000;
        String ringtone = new File(activity.getFilesDir(), "bell.ogg").getPath();

        UnityAlarmAdapter.scheduleAlarm(time, 7, "Wake up", "Crops are ready", ringtone);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(time, alarm.getTriggerAtMs());
        // After cancelAlarm the shadow list is empty, yet the PendingIntent captured above can
        // still be sent by hand to play the alarm firing.
        UnityAlarmAdapter.cancelAlarm(7);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Alarm notifications are expected under id Integer.MAX_VALUE whatever the alarm's own id,
        // so a later alarm's notification replaces an earlier one.
        Notification posted = shadowOf(notifications).getNotification(Integer.MAX_VALUE);
        assertEquals("Wake up", shadowOf(posted).getContentTitle());
        assertEquals("Crops are ready", shadowOf(posted).getContentText());
        // A file under getFilesDir, here bell.ogg, must come out as a content URI under the files
        // path of the provider's authority, not as a file path.
        assertEquals(Uri.parse("content://com.owcomltd.genkivillage.ow.share.provider/files/bell.ogg"),
                notifications.getNotificationChannel(posted.getChannelId()).getSound());

        // A null ringtone falls back to the default notification sound.
        UnityAlarmAdapter.scheduleAlarm(time, 8, "Wake up", "Again", null);
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        posted = shadowOf(notifications).getNotification(Integer.MAX_VALUE);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                notifications.getNotificationChannel(posted.getChannelId()).getSound());
    }
}
