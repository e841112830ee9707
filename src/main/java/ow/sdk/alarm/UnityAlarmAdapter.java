/*
 * Lets Unity set and cancel one-shot alarms that broadcast to AlarmReceiver, with the current
 * Unity activity as context. The title, message and ringtone path go in as intent extras, and the
 * request code names the alarm.
 */
package ow.sdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import ow.sdk.alarm.receiver.AlarmReceiver;

public class UnityAlarmAdapter {

    public static void scheduleAlarm(long triggerAtMillis, int requestCode, String alarmName, String alarmMsg,  String customRingtone) {
        Intent intent = new Intent(UnityPlayer.currentActivity, AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.KEY_TITLE, alarmName);
        intent.putExtra(AlarmReceiver.KEY_MSG, alarmMsg);
        intent.putExtra(AlarmReceiver.KEY_RINGTONE, customRingtone);

        PendingIntent pendingIntent = PendingIntent. getBroadcast(UnityPlayer.currentActivity, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        // From Android 6, setAndAllowWhileIdle lets the alarm fire during Doze. From 4.4, setExact
        // keeps the exact time that plain set no longer promises. triggerAtMillis is wall-clock
        // epoch milliseconds, and RTC_WAKEUP wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)  am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        else                                                      am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    public static void cancelAlarm(int requestCode){
        Intent intent = new Intent(UnityPlayer.currentActivity, AlarmReceiver.class);
        // Extras do not count when PendingIntents are matched, so this bare intent with the same
        // request code finds the alarm set by scheduleAlarm.
        PendingIntent pendingIntent = PendingIntent. getBroadcast(UnityPlayer.currentActivity, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

}
