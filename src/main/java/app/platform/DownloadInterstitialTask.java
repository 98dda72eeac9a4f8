/*
 * Runnable that AdPlatform.setVideoShown posts. On the main thread it asks the activity to
 * download an interstitial for the network, passing the force flag as preload.
 */
package app.platform;

import calnenix.AdManager;

class DownloadInterstitialTask implements Runnable {
  final AdPlatform owner;
  final AdManager.AdNetwork request;
  final boolean preload;

  DownloadInterstitialTask(AdPlatform owner, AdManager.AdNetwork request, boolean preload) {
    this.owner = owner;

    this.request = request;
    this.preload = preload;
  }

  @Override
  public void run() {
    owner.owner.downloadInterstitialAdInMainThread(request, preload);
  }
}
