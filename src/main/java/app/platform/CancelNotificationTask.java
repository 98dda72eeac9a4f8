/*
 * Runnable that cancels, on the UI thread, the system notification for one notification type. It
 * uses the enum ordinal as the id, so the notification must have been posted under that same id
 * for the cancel to match.
 */
package app.platform;

import android.app.NotificationManager;
import android.content.Context;

import calnenix.game.session.NotificationTypes;

class CancelNotificationTask implements Runnable {
  final AndroidPlatform owner;
  final NotificationTypes.NotificationType notificationType;

  CancelNotificationTask(AndroidPlatform owner, NotificationTypes.NotificationType notificationType) {
    this.owner = owner;
    this.notificationType = notificationType;
  }

  @Override
  public void run() {
    (((NotificationManager) owner.activity.getSystemService(Context.NOTIFICATION_SERVICE)))
        .cancel(notificationType.ordinal());
  }
}
