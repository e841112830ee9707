/*
 * Exercises the notification adapter end to end. Scheduling stores a JSON entry and sets an alarm
 * whose request code is the entry's id. When the alarm fires, the receiver posts a notification
 * and opens the game only if the game is not in front. Repeating entries get their next alarm, and
 * a boot broadcast sets every stored alarm again.
 */
package ow.sdk.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import ow.sdk.OWSDKUnityPlayerActivity;
import ow.sdk.notification.receiver.NotificationReceiver;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationAdapterTest {
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
     */
    private static final long DAY = 1000L * 60 * 60 * 24;
    /**
     * Each test schedules one day ahead, so every alarm lies in the future.
     */
    private final long date = System.currentTimeMillis() + DAY;
    private ActivityController<OWSDKUnityPlayerActivity> controller;
    private OWSDKUnityPlayerActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(OWSDKUnityPlayerActivity.class).setup();
        activity = controller.get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    /**
     * Builds the request JSON, deriving the message from the title and passing the icon under the
     * key smailIcon, then parses the adapter's reply, which carries the assigned id.
     */
    private JSONObject schedule(String title, int repeat) throws Exception {
        String json = new JSONObject().put("title", title).put("message", title + " is ready").put("date", date)
                .put("repeat", repeat).put("smailIcon", "R.drawable.app_icon").toString();
        return new JSONObject(UnityNotificationAdapter.scheduleNotification(json));
    }

    /**
     * Returns null when no scheduled alarm has that request code; the cancel checks rely on this.
     */
    private ScheduledAlarm alarmFor(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == id) return alarm;
        return null;
    }

    /**
     * The body extra holds the entry as JSON, with its date already moved to the next occurrence,
     * as the repeat checks show.
     */
    private static JSONObject body(ScheduledAlarm alarm) throws Exception {
        return new JSONObject(shadowOf(alarm.operation).getSavedIntent().getStringExtra("body"));
    }

    /**
     * Draining the main looper after send lets the broadcast receiver run before the assertions.
     */
    private static void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleListsAndCancels() throws Exception {
        NotificationReceiver.ID_COUNTER = 0;
        JSONObject wheat = schedule("Wheat", 0);
        // Resetting the counter between the two calls imitates a restarted process. The second id
        // must still differ, so the adapter cannot choose ids from the counter alone.
        NotificationReceiver.ID_COUNTER = 0; // the counter as a new process finds it
        JSONObject corn = schedule("Corn", 0);
        assertNotEquals(wheat.getInt("id"), corn.getInt("id"));
        assertEquals(2, new JSONArray(UnityNotificationAdapter.getNotifications()).length());
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(date, alarmFor(corn.getInt("id")).getTriggerAtMs());

        UnityNotificationAdapter.cancelNotification(wheat.toString());
        JSONArray left = new JSONArray(UnityNotificationAdapter.getNotifications());
        assertEquals(1, left.length());
        assertEquals(corn.getInt("id"), left.getJSONObject(0).getInt("id"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNull(alarmFor(wheat.getInt("id")));

        // Malformed JSON gives a null reply and leaves the stored list unchanged.
        assertNull(UnityNotificationAdapter.scheduleNotification("{title:"));
        assertEquals(1, new JSONArray(UnityNotificationAdapter.getNotifications()).length());
    }

    @Test
    public void firedOneShotPostsOnlyWhenTheGameIsNotInFront() throws Exception {
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        int id = schedule("Wheat", 0).getInt("id");
        fire(alarmFor(id));
        // With the game resumed, the fired one-shot posts nothing and starts no activity, yet its
        // entry is still removed from the list.
        assertNull(shadowOf(notifications).getNotification(id));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals("[]", UnityNotificationAdapter.getNotifications());

        controller.pause().stop();
        id = schedule("Corn", 0).getInt("id");
        fire(alarmFor(id));
        Notification posted = shadowOf(notifications).getNotification(id);
        assertEquals("Corn", shadowOf(posted).getContentTitle());
        assertEquals("Corn is ready", shadowOf(posted).getContentText());
        // The smailIcon value R.drawable.app_icon must resolve to the resource id of the app_icon
        // drawable.
        assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()),
                posted.getSmallIcon().getResId());
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
        assertEquals("[]", UnityNotificationAdapter.getNotifications());
        // The launch intent carries notification = -999, the extra that the activity test uses to
        // show the window over the lock screen.
        Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(OWSDKUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(-999, launch.getIntExtra("notification", -1));

        id = schedule("Rice", 0).getInt("id");
        fire(alarmFor(id));
        // Sending both content intents only checks that opening a posted notification does not
        // throw.
        posted.contentIntent.send();
        shadowOf(notifications).getNotification(id).contentIntent.send();
    }

    @Test
    public void repeatingEntryStaysAndGetsItsNextAlarmAYearOn() throws Exception {
        int id = schedule("Harvest", 1).getInt("id");
        ScheduledAlarm first = alarmFor(id);
        assertEquals(date, first.getTriggerAtMs());
        // Repeat 1 steps by 365 days, so the first alarm's body already holds date + 365 ×
        // 86,400,000 ms.
        assertEquals(date + 365 * DAY, body(first).getLong("date"));

        // After firing, the entry stays listed and its alarm is set again at the body's date, with
        // a new body one more year on.
        fire(first);
        assertEquals(1, new JSONArray(UnityNotificationAdapter.getNotifications()).length());
        ScheduledAlarm next = alarmFor(id);
        assertEquals(date + 365 * DAY, next.getTriggerAtMs());
        assertEquals(date + 2 * 365 * DAY, body(next).getLong("date"));
    }

    @Test
    public void rebootSetsEachStoredAlarmAgain() throws Exception {
        int wheat = schedule("Wheat", 0).getInt("id");
        int corn = schedule("Corn", 3).getInt("id");
        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
        // Both the alarms and their PendingIntents are cancelled, so the boot broadcast can
        // rebuild them only from what was stored.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
            alarm.operation.cancel();
        }
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Setting the package keeps the broadcast inside the app, where the boot receiver picks it
        // up.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(date, alarmFor(wheat).getTriggerAtMs());
        // Repeat 3 steps by one day here. The stored next date, date + 86,400,000, becomes the
        // trigger and the body moves on to date + 2 days, while the one-shot keeps its original
        // date.
        assertEquals(date + DAY, alarmFor(corn).getTriggerAtMs());
        assertEquals(date + 2 * DAY, body(alarmFor(corn)).getLong("date"));
    }
}
