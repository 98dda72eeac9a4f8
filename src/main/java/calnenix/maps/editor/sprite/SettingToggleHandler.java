/*
 * Reads the advanced mode button's selected state, stores it in the canvas settings and applies it
 * to the owner scene, so the saved setting and the scene always agree after a click.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;

/** Click handler for MapDetailsScene: SettingToggleHandler. */
class SettingToggleHandler implements InputHandler {
   final MapDetailsScene owner;

   SettingToggleHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      boolean showGridEnabled = owner.advancedModeButton.isSelected();
      UiFactory.getCanvas().settings.setAdvancedMode(showGridEnabled);
      owner.setAdvancedMode(showGridEnabled);
   }

}
