/*
 * Runnable that AdPlatform.postRunnable posts. It shows a rewarded video through the activity on
 * the main thread and passes the close callback along.
 */
package app.platform;

class ShowRewardedVideoTask implements Runnable {
  final AdPlatform owner;
  final Runnable onClosed;

  ShowRewardedVideoTask(AdPlatform owner, Runnable onClosed) {
    this.owner = owner;

    this.onClosed = onClosed;
  }

  @Override
  public void run() {
    owner.owner.showRewardedVideoAdInMainThread(onClosed);
  }
}
