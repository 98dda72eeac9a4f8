/*
 * Opens the player account scene in color selection mode when the unit panel's color button is
 * pressed.
 */
package calnenix.scene.game.setup;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.player.PlayerAccountScene;

class ColorButtonListener implements InputHandler {
    final UnitSetPanel panel;

    ColorButtonListener(UnitSetPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        PlayerAccountScene.EditAction lifecycle = PlayerAccountScene.EditAction.SELECT_COLOR;
        // The color is stored on the static SELECT_COLOR action itself, so it has to be set before
        // open receives that action.
        lifecycle.selectedColor = panel.colorScheme;
        PlayerAccountScene.open(lifecycle);
    }

}
