/*
 * Restores alarms after a device boot by reading the stored notification list and setting each
 * entry's alarm again.
 */
package ow.sdk.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

import ow.sdk.notification.UnityNotificationAdapter;

public class NotificationBootReceiver extends BroadcastReceiver {

    /**
     * Alarms do not survive a reboot, so each stored notification's alarm is set again here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            JSONArray list = new JSONArray(UnityNotificationAdapter.listNotifications(context));
            // A stored date already in the past makes the RTC alarm fire at once.
            for(int i = 0; i < list.length(); i++)
                NotificationReceiver.scheduleAlarm(context, list.getJSONObject(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
