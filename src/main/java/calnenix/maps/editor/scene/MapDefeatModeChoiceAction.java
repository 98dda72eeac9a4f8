/*
 * Pointer handler for one defeat mode option. It closes the selector dialog, records the chosen
 * mode on it, shows an extra text dialog for the flag mode, and then has the dialog apply the
 * selection.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.VictoryCondition;
import calnenix.scene.dialog.DialogScene;

class MapDefeatModeChoiceAction implements InputHandler {
    final MapDefeatModeSelectorDialogScene scene;
    final VictoryCondition defeatMode;

    MapDefeatModeChoiceAction(MapDefeatModeSelectorDialogScene scene, VictoryCondition defeatMode) {
        this.scene = scene;
        this.defeatMode = defeatMode;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        this.scene.discard();
        MapDefeatModeSelectorDialogScene mapDefeatModeSelectorDialogScene = this.scene;
        VictoryCondition victoryCondition = this.defeatMode;
        // The mode is stored before applySelectedMode is called at the end, so the selection is
        // already in place when that method runs.
        mapDefeatModeSelectorDialogScene.selectedMode = victoryCondition;
        if (victoryCondition == VictoryCondition.FLAG) {
            // Only FLAG opens this extra dialog, which is built from text ids 1201 and 1202.
            DialogScene.createTextDialog(mapDefeatModeSelectorDialogScene.getText(1201), this.scene.getText(1202));
        }
        this.scene.applySelectedMode();
    }
}
