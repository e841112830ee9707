package ow.sdk.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBootReceiver extends BroadcastReceiver {

    /**
     * Does nothing with the broadcast, and no stored notification is rescheduled here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
