/*
 * Handles the notification button-click broadcast and, when its ButtonId extra is 1, calls the
 * helper's close listener if one is set.
 */
package com.galmelin.prism.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CloseReceiver extends BroadcastReceiver {
    final NotificationHelper helper;

    public CloseReceiver(NotificationHelper notificationHelper) {
        super();
        helper = notificationHelper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "com.galmelin.notifications.ButtonClick")) {
            // A missing ButtonId reads as 0 and falls to the default case, so it is ignored. 1 is
            // the id that NotificationHelper.show puts on the close button's intent.
            int buttonId = intent.getIntExtra("ButtonId", 0);
            switch (buttonId) {
                case 1: {

                    Log.d("CustomNotification", "closeAction");
                    if(helper.listener != null){
                        helper.listener.onClose();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
