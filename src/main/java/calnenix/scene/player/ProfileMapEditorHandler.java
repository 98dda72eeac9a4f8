/*
 * Logs MAP_EDITOR, clears the maps tab content selection, then pushes a new MapEditorScene. Each
 * press builds a fresh editor scene.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.MapEditorScene;

class ProfileMapEditorHandler implements InputHandler {
  ProfileMapEditorHandler(PlayerProfileScene.FavouriteMapsTab tab) {
    owner = tab;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.log("MAP_EDITOR");
    owner.contentPanel.getModel().setSelectedIndex(-1);
    SceneManager.pushScene(new MapEditorScene());
  }

  final PlayerProfileScene.FavouriteMapsTab owner;
}
