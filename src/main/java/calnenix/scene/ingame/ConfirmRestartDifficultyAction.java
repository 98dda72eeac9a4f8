/*
 * Confirm handler that steps the game's difficulty back one level and restarts, then sets the
 * campaign counter to zero.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.campaign.levels.CampaignManager;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmRestartDifficultyAction implements InputHandler {
	final CampaignResultScene scene;
	final ConfirmationDialogScene dialog;

	ConfirmRestartDifficultyAction(CampaignResultScene scene, ConfirmationDialogScene dialog) {
		this.scene = scene;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent e, Sprite2 target) {
		dialog.discard();
		// Assigned before restart, so the restarted game already uses the lowered level.
		scene.game.difficultyLevel = scene.game.difficultyLevel.previous();
		scene.restart();
		// Cleared only after restart has returned.
		CampaignManager.counter = 0;
	}
}
