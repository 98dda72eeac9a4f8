/*
 * Watches the map list's selected value and pushes a MapInteractionDialogScene for each non-null
 * map.
 */
package calnenix.scene.player;

import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.ValueObserver;
import calnenix.city.view.MapInfo;
import calnenix.maps.editor.sprite.MapListPanel;
import calnenix.scene.game.MapInteractionDialogScene;

class ProfileMapSelectListener implements ValueObserver<MapInfo> {
  ProfileMapSelectListener(PlayerProfileScene.FavouriteMapsTab tab, MapListPanel panel) {
    owner = tab;
    mapSprite = panel;
  }

  @Override
  public void onValueChanged(MapInfo mapInfo) {
    // A null value opens no dialog.
    if (mapInfo == null)
      return;
    Scene dialog = new MapInteractionDialogScene(mapInfo);
    // When the dialog unloads, this task resets the list selection to -1.
    dialog.unloadCallback = new MapInteractionCloseTask(this);
    SceneManager.pushScene(dialog);
  }

  final PlayerProfileScene.FavouriteMapsTab owner;
  final MapListPanel mapSprite;
}
