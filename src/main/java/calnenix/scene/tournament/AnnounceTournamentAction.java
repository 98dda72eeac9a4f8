/*
 * Pointer handler that records the chosen tournament and pushes a confirmation dialog whose
 * confirm button sends the announce command through AnnounceConfirmAction.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.dialog.ConfirmationDialogScene;

class AnnounceTournamentAction implements InputHandler {
    final TournamentInteractionDialogScene scene;
    final TournamentInteractionDialogScene parentDialog;

    AnnounceTournamentAction(TournamentInteractionDialogScene scene, TournamentInteractionDialogScene parentDialog) {
        this.scene = scene;
        this.parentDialog = parentDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // The tournament id is stored in selectedIndex, which AnnounceConfirmAction reads later to
        // build the command text.
        scene.selectedIndex = scene.tournament.getId();
        ConfirmationDialogScene confirmDialog = new ConfirmationDialogScene(
                "Announce Tournament",
                "Announce tournament \"" + scene.tournament.getName() + "\"?\n" +
                        "Tournament will become visible publicly within 15 minutes.\n" +
                        "THERE WILL BE NO WAY BACK!"
        );
        // Only the confirm button gets a handler here; it receives this action so that it can
        // reach both the scene and parentDialog.
        confirmDialog.confirmButton.setInputHandler(new AnnounceConfirmAction(this, confirmDialog));
        SceneManager.pushScene(confirmDialog);
    }
}
