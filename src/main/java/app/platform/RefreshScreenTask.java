/*
 * Runnable that turns fullscreen off for the activity and then forces the game canvas to refresh
 * the screen.
 */
package app.platform;

import app.GameCanvas;
import tbs.util.AndroidUtil;

class RefreshScreenTask implements Runnable {
  final TbsGameActivity owner;

  RefreshScreenTask(TbsGameActivity owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    AndroidUtil.setFullScreen(owner, false);
    GameCanvas.setScreenRefreshForced();
  }
}
