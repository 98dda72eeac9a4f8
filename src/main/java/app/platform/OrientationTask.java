/*
 * Runnable that AndroidPlatform.setActivityOrientation posts; it applies the requested orientation
 * value to the activity on the UI thread.
 */
package app.platform;

class OrientationTask implements Runnable {
  final AndroidPlatform owner;
  final int orientation;

  OrientationTask(AndroidPlatform owner, int orientation) {
    this.owner = owner;

    this.orientation = orientation;
  }
  @Override
  public void run() {
    owner.activity.setRequestedOrientation(orientation);
  }
}
