/*
 * Pointer handler that closes the interaction dialog and opens the platform text input dialog,
 * titled by text 134, with the scene's listener receiving the result.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import app.platform.TextInputDialog;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class RenameTournamentAction implements InputHandler {
    final TournamentInteractionDialogScene scene;

    RenameTournamentAction(TournamentInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.discard();
        TextInputDialog textEditor = scene.canvas.getTextEditor();
        String dialogTitle = scene.getText(134);
        // selectedIndex is set to the tournament id before the dialog opens, for result callbacks
        // that read it, such as CopyTournamentNameCallback.
        scene.selectedIndex = scene.tournament.getId();
        textEditor.showDialog(dialogTitle, "TheOnlyOptionToSetName", 1000, 0, scene.listener);
    }
}
