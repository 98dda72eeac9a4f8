/*
 * Handles a tap on the delete control of a tournament dialog by asking for confirmation before
 * anything is removed. On input it records the tournament's id on the owner, builds a confirmation
 * dialog naming the tournament and hands the confirm button to a DeleteConfirmAction that holds
 * this action.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class TournamentDeleteAction implements InputHandler {
	final TournamentInteractionDialogScene owner;
	final TournamentInteractionDialogScene dialog;

	TournamentDeleteAction(TournamentInteractionDialogScene owner, TournamentInteractionDialogScene dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sprite) {
		// The id is stored on the owner before the dialog opens, so it is already set when the
		// confirm handler runs.
		owner.selectedIndex = owner.tournament.getId();
		ConfirmationDialogScene confirmationDialogScene = new ConfirmationDialogScene("Delete Tournament", "Delete tournament \"" + owner.tournament.getName() + "\"?\nTournament will be removed forever.\nTHERE WILL BE NO WAY BACK!");
		// The confirm handler is attached before the scene is pushed, so the button is wired by
		// the time the dialog is shown.
		confirmationDialogScene.confirmButton.setInputHandler(new DeleteConfirmAction(this, confirmationDialogScene));
		SceneManager.pushScene(confirmationDialogScene);
	}
}
