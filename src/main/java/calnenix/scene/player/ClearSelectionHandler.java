/*
 * Handles a press by setting the given list's selected index to -1, the same value the other
 * handlers here use to clear a selection.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.ListScene;

final class ClearSelectionHandler implements InputHandler {
  ClearSelectionHandler(ListScene listScene) {
    list = listScene;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    list.getModel().setSelectedIndex(-1);
  }

  final ListScene list;
}
