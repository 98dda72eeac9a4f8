/*
 * Logs BROWSE_MAP, clears the maps tab content selection, then pushes a new MapBrowserScene. The
 * editor, find-player and tournaments handlers follow the same log, clear, push order.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.MapBrowserScene;

class ProfileBrowseMapHandler implements InputHandler {
  ProfileBrowseMapHandler(PlayerProfileScene.FavouriteMapsTab tab) {
    owner = tab;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.log("BROWSE_MAP");
    owner.contentPanel.getModel().setSelectedIndex(-1);
    SceneManager.pushScene(new MapBrowserScene());
  }

  final PlayerProfileScene.FavouriteMapsTab owner;
}
