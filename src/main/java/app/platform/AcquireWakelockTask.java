/*
 * Runnable that AdPlatform.setDebugMode(true) posts to the UI thread; it keeps the activity's
 * screen on by setting the window flag.
 */
package app.platform;

import android.view.WindowManager.LayoutParams;

class AcquireWakelockTask implements Runnable {
  final AdPlatform owner;

  AcquireWakelockTask(AdPlatform owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.owner.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
