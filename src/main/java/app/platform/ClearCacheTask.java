package app.platform;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system's notification settings of this app, which the push notification prompt
 * offers. Older systems get the app's details page instead.
 */
class ClearCacheTask implements Runnable {
  final AndroidPlatform owner;

  ClearCacheTask(AndroidPlatform owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    Intent intent;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra(Settings.EXTRA_APP_PACKAGE, owner.activity.getPackageName());
    } else {
      intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + owner.activity.getPackageName()));
    }
    owner.activity.startActivity(intent);
  }
}
