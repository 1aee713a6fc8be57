/*
 * Turns the notification chosen for a site and its ranged beacons into a system notification.
 * fireNotification asks the manager for the first matching notification, builds a back-stack
 * PendingIntent for its content intent, and posts it under the notification's own ID. It then
 * informs the callbacks registered for that ID and cancels the notification in the manager, which
 * removes it from memory and storage. Nothing happens without a match or a service context.
 */
package com.valtenor.sdk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class LocalNotificationSiteHandler {
    final BCLocalNotificationManager manager;

    LocalNotificationSiteHandler(BCLocalNotificationManager mgr) {
        this.manager = mgr;
    }

    public void fireNotification(BCSite site, List<BCBeacon> beacons) {
        BCLocalNotification mFirstFiredLocalNotification = manager.findFirstLocalNotificationForBeacons(beacons, site);
        if (mFirstFiredLocalNotification != null && ValteNorSDKService.getServiceContext() != null) {

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(ValteNorSDKService.getServiceContext());
            // addParentStack adds the parent activities declared for the target component, so Back
            // from the opened screen walks up to them.
            taskStackBuilder.addParentStack(mFirstFiredLocalNotification.getContentIntent().getComponent());
            taskStackBuilder.addNextIntent(mFirstFiredLocalNotification.getContentIntent());

            // Request code is the notification ID with FLAG_UPDATE_CURRENT: if an earlier pending
            // intent for the same notification ID matches this one, its extras are replaced by this one's.
            PendingIntent notificationPendingIntent = taskStackBuilder.getPendingIntent(mFirstFiredLocalNotification.getID(), PendingIntent.FLAG_UPDATE_CURRENT);

            // setAutoCancel(true) dismisses the notification when the user taps it.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(ValteNorSDKService.getServiceContext())
                            .setContentTitle(mFirstFiredLocalNotification.getAlertContentTitle())
                            .setContentText(mFirstFiredLocalNotification.getAlertContentText())
                            .setContentIntent(notificationPendingIntent)
                            .setAutoCancel(true);


            // When no small icon was set, the app's own application icon is used; if the package
            // lookup fails, the value stays 0.
            int icon = 0;

            if (mFirstFiredLocalNotification.getAlertSmallIcon() == null) {
                PackageManager packageManager = ValteNorSDKService.getServiceContext().getPackageManager();
                try {
                    PackageInfo info = packageManager.getPackageInfo(ValteNorSDKService.getServiceContext().getPackageName(), 0);
                    icon = info.applicationInfo.icon;
                } catch (PackageManager.NameNotFoundException e) {
                    BCLog.Log.e("BCLocalNotificationManager", e.toString());
                }
                mBuilder.setSmallIcon(icon);
            } else {
                mBuilder.setSmallIcon(mFirstFiredLocalNotification.getAlertSmallIcon());
            }

            if (mFirstFiredLocalNotification.getAlertSound() == null) {
                // Without a chosen sound, the device's current default notification ringtone is
                // used.
                mBuilder.setSound(RingtoneManager.getActualDefaultRingtoneUri(ValteNorSDKService.getServiceContext(), RingtoneManager.TYPE_NOTIFICATION));
            } else {
                mBuilder.setSound(mFirstFiredLocalNotification.getAlertSound());
            }

            BCLog.Log.d("BCLocalNotificationManager", "firing local notification");
            NotificationManager notificationManager = (NotificationManager) ValteNorSDKService.getServiceContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Posting under the notification's ID means a later post with the same ID replaces
            // this one rather than adding a second.
            notificationManager.notify(mFirstFiredLocalNotification.getID(), mBuilder.build());

            BCLog.Log.d("BCLocalNotificationManager", "fired local notification");

            // Runs under the same lock as registration and removal. Every entry whose key equals
            // the fired ID is visited: a live callback gets onDidNotify, and an entry whose value
            // is null is removed through the iterator, so the loop can continue.
            synchronized (manager.mLocalNotificationManagerCallbacks) {
                Iterator<Map.Entry<Integer, BCLocalNotificationManagerCallback>> localNotificationManagerCallbackIterator = manager.mLocalNotificationManagerCallbacks.entrySet().iterator();

                while (localNotificationManagerCallbackIterator.hasNext()) {
                    Map.Entry<Integer, BCLocalNotificationManagerCallback> localNotificationManagerCallbackEntry = localNotificationManagerCallbackIterator.next();

                    Integer notificationId = localNotificationManagerCallbackEntry.getKey();
                    if (notificationId == mFirstFiredLocalNotification.getID()) {
                        BCLocalNotificationManagerCallback localNotificationManagerCallback = localNotificationManagerCallbackEntry.getValue();
                        if(localNotificationManagerCallback != null) {
                            localNotificationManagerCallback.onDidNotify(mFirstFiredLocalNotification.getID());
                        } else {
                            localNotificationManagerCallbackIterator.remove();
                        }

                    }
                }
            }

            // Cancelling after the callbacks removes the notification from the map and from
            // storage, so later beacon rangings no longer match it.
            manager.cancelLocalNotification(mFirstFiredLocalNotification.getID());
        }
    }
}
