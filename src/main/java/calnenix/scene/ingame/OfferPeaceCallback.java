/*
 * Confirm handler for the offer-peace dialog: it logs OFFER_PEACE, closes the dialog, clears the
 * game's peace-rejected flag and sends an accepting pending-answer command.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.PendingAnswerCommand;
import calnenix.game.session.Game;
import calnenix.scene.dialog.ConfirmationDialogScene;

class OfferPeaceCallback implements InputHandler {
	
	final InGamePauseMenuScene menu;
	final ConfirmationDialogScene dialog;

	OfferPeaceCallback(InGamePauseMenuScene menu, ConfirmationDialogScene dialog) {
		this.menu = menu;
		this.dialog = dialog;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 sender) {
		menu.logEvent("OFFER_PEACE");
		dialog.discard();
		Game game = menu.game;
		game.peaceRejectedNotified = false;
		// Same command as sendPeaceResponse(true), but it leaves the alliance state and
		// peaceNoticeReceived unchanged.
		new PendingAnswerCommand(game, true).showOrSend();
	}

}
