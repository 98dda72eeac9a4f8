/*
 * Press handler that only asks the new-constraint dialog to toggle its constraint panel. The
 * toggling logic lives in toggleConstraintPanel.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class RefreshConstraintsListener
        implements InputHandler {

    final NewConstraintDialogScene owner;

    RefreshConstraintsListener(NewConstraintDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        owner.toggleConstraintPanel();
    }

}
