package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.SelectBox;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

/**
 * Opens a dialog with a selector over the map sizes, titled with the size button's current label.
 * The selector shares the panel's model, so every step changes the filter at once.
 */
class SizeListDialogListener implements InputHandler {
    final MapFilterPanel outer;
    final Scene parentScene;

    SizeListDialogListener(MapFilterPanel mapFilterPanel, Scene parentScene) {
        this.outer = mapFilterPanel;
        this.parentScene = parentScene;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        final DialogScene dialog = new DialogScene(outer.sizeSelector.getText(), null);
        final SelectBox selector = outer.game.createSpinnerBox(dialog);
        selector.setModel(outer.sizeSelector);
        dialog.setExtraContent(selector);
        SceneManager.pushScene(dialog);
    }
}
