/*
 * On press, opens a map coordinate picker. It uses the campaign of the owner's mission, starts
 * from owner.position, gets sourceDialog as its third argument, and has its filter's unoccupied
 * option enabled before it is pushed.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class MapCoordinateSelectListener
        implements InputHandler {

    final EditConstraintHasVeteranUnitsDialogScene owner;
    final EditConstraintHasVeteranUnitsDialogScene sourceDialog;

    MapCoordinateSelectListener(EditConstraintHasVeteranUnitsDialogScene owner, EditConstraintHasVeteranUnitsDialogScene sourceDialog) {
        this.owner = owner;
        this.sourceDialog = sourceDialog;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        SelectMapCoordinateScene coordinateScene = new SelectMapCoordinateScene(owner.mission.getCampaign(), owner.position, sourceDialog);
        coordinateScene.getFilter().enableUnoccupied();
        SceneManager.pushScene(coordinateScene);
    }
}
