package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.FullscreenScene;

/**
 * Saves the tab values and shows the add button on the scene's panel.
 */
class ReturnToSceneClickListener implements InputHandler {
  final DifficultyModifierScene.ModifierTab parent;

  ReturnToSceneClickListener(DifficultyModifierScene.ModifierTab tab) {
    this.parent = tab;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    // Values are saved before the add button is shown. The cast requires the dialog to be a
    // FullscreenScene.
    parent.saveValues();
    ((FullscreenScene) parent.dialog).platform.show(parent.addButton, false);
  }
}
