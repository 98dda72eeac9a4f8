/*
 * Runnable that AdPlatform.showRewardedVideo posts. On the main thread it asks the activity to
 * show an interstitial for the network and passes the onClosed callback along.
 */
package app.platform;

import calnenix.AdManager;

class ShowInterstitialTask implements Runnable {
  final AdPlatform owner;
  final AdManager.AdNetwork request;
  final Runnable onClosed;

  ShowInterstitialTask(AdPlatform owner, AdManager.AdNetwork request, Runnable onClosed) {
    this.owner = owner;

    this.request = request;
    this.onClosed = onClosed;
  }

  @Override
  public void run() {
    owner.owner.showInterstitialAdInMainThread(request, onClosed);
  }
}
