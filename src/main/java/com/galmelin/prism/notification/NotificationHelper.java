/*
 * Shows one ongoing custom notification with a close button and routes clicks on that button back
 * to a caller-supplied CloseCallback. The constructor stores the NotificationManager and the
 * callback, then registers a CloseReceiver for the button-click action. show builds RemoteViews
 * whose close button sends that broadcast with ButtonId 1, so the receiver calls the callback.
 * Every notification uses the same id, so each show replaces the previous one and
 * cancelNotification removes it. The receiver stays registered on the given context until
 * unregisterCloseReceiver is called with that context.
 */
package com.galmelin.prism.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.galmelin.prism.R;
import com.galmelin.prism.utils.LedChannelUtils;

public class NotificationHelper {
    private NotificationManager notificationManager;
    public CloseReceiver closeReceiver;
    CloseCallback listener;
    public NotificationHelper(Context context, CloseCallback closeAction){
        initialize(context, closeAction);
        registerCloseReceiver(context);
    }

    public PendingIntent createContentIntent(Context context, int flags) {
        Intent intent;
        // If LedChannelUtils reports no top activity class, an intent with no component is used
        // instead.
        Class cls = LedChannelUtils.getTopActivityClass(context);
        if(cls != null) {
            Log.d("CustomNotification", "resume topActivity:"+cls.getName());
            intent = new Intent(context, cls);
        }
        else intent = new Intent();
        return PendingIntent.getActivity(context, 1, intent, flags);
    }


    public void registerCloseReceiver(Context context){
        closeReceiver = new CloseReceiver(this);
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.galmelin.notifications.ButtonClick");
        // A second call overwrites closeReceiver, so only the latest receiver can later be
        // unregistered through unregisterCloseReceiver.
        context.registerReceiver(closeReceiver, filter);
    }

    public void initialize(Context context, CloseCallback closeAction){
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.listener = closeAction;
    }

    public void show(Context context, boolean vibration, boolean sound, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.view_lowpower_disconnect_notification);
        contentView.setTextViewText(R.id.custom_content, content);
        // The action must match the one registered in registerCloseReceiver, and ButtonId 1 is the
        // value CloseReceiver treats as close.
        Intent intent = new Intent("com.galmelin.notifications.ButtonClick");
        intent.putExtra("ButtonId", 1);
        // Fixed request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on every show.
        contentView.setOnClickPendingIntent(R.id.close,
                PendingIntent.getBroadcast(context, 2, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        // Builds a bitmask: with both vibration and sound set it becomes DEFAULT_VIBRATE |
        // DEFAULT_SOUND. With neither set it stays 0 and setDefaults is skipped.
        int defaults = 0;
        if (vibration)
            defaults |= Notification.DEFAULT_VIBRATE;
        if (sound)
            defaults |= Notification.DEFAULT_SOUND;
        builder.setContent(contentView)
                .setContentIntent(createContentIntent(context, 2))
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).setOngoing(true)
                .setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher);
        if (defaults != 0)
            builder.setDefaults(defaults);
        // Vibrate pattern: wait 0 ms, vibrate 500 ms, then pause 700 ms.
        if (vibration)
            builder.setVibrate(new long[] { 0, 500, 700 });
        Notification n = builder.build();
        // Plain assignment replaces all flags the builder set, including ongoing and auto-cancel,
        // leaving only FLAG_NO_CLEAR so a clear-all does not remove it.
        n.flags = Notification.FLAG_NO_CLEAR;
        // Same fixed id as cancelNotification, so each call updates the single notification in
        // place.
        notificationManager.notify(16716340, n);
    }

    public void showBackgroundNotice(Context context){
        show(context, false, false, context.getString(R.string.text_running_in_background));
    }

    public void cancelNotification(Context context){
        if(notificationManager != null) {
            notificationManager.cancel(16716340);
        }
    }
    public void unregisterCloseReceiver(Context context){
        if(closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
        }
    }
}
