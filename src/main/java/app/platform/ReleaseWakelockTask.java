/*
 * Runnable that AdPlatform.setDebugMode(false) posts; it clears the keep-screen-on window flag
 * that AcquireWakelockTask sets.
 */
package app.platform;

import android.view.WindowManager;

class ReleaseWakelockTask implements Runnable {
  final AdPlatform owner;

  ReleaseWakelockTask(AdPlatform owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.owner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
