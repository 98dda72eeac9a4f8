/*
 * Set as the map dialog's unloadCallback; it resets the map list's selected index to -1 once that
 * dialog goes away.
 */
package calnenix.scene.player;

class MapInteractionCloseTask implements Runnable {
  MapInteractionCloseTask(ProfileMapSelectListener listener) {
    owner = listener;
  }

  @Override
  public void run() {
    owner.mapSprite.getModel().setSelectedIndex(-1);
  }

  final ProfileMapSelectListener owner;
}
