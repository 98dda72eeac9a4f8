/*
 * Runnable that AdPlatform.setVideoReady posts. On the main thread it asks the activity to
 * download a rewarded video for the given network.
 */
package app.platform;

import calnenix.AdManager;

class DownloadRewardedVideoTask implements Runnable {
  final AdPlatform owner;
  final AdManager.AdNetwork request;

  DownloadRewardedVideoTask(AdPlatform owner, AdManager.AdNetwork request) {
    this.owner = owner;

    this.request = request;
  }

  @Override
  public void run() {
    owner.owner.downloadRewardedVideoAdInMainThread(request);
  }
}
