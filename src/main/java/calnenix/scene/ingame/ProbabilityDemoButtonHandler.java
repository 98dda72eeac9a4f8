/*
 * On press, toggles the probability popup of the action controller, gated by a free demo game.
 * Live or suspended games may use it freely in one recorded game; in others it needs a player
 * flag, and without that flag a subscription banner is shown instead. Other games toggle freely.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputEventListener;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.dialog.HouseBannerDialogScene;

/**
 * Callback for probability demo button.
 **/
class ProbabilityDemoButtonHandler implements InputEventListener {
	final UnitActionPopup popup;

	ProbabilityDemoButtonHandler(UnitActionPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onEvent(PointerEvent pe) {
		if (pe.isPressed()) {
			// Non-live, non-suspended games skip the demo check and the gate entirely.
			boolean showSubscription = popup.game.isLiveGame() || popup.game.suspended;
			String header = "";
			if (showSubscription) {
				// A suspended game is identified by its linked game's id.
				int gameId = popup.game.suspended ? popup.game.linkedGame.id : popup.game.id;
				// -1 means no demo game has been recorded yet.
				int probabilityDemoGameId = popup.canvas.loggedPlayer.getInt("PROBABILITY_DEMO_GAME_ID", -1);
				// The first game the chart is opened in becomes the free demo game
				if (probabilityDemoGameId == -1 || gameId == probabilityDemoGameId) {
					// Prepended to the message text so the popup is marked as the demo.
					header = "DEMO\n";
					showSubscription = false;
					if (probabilityDemoGameId == -1) {
						// The first gated game opened is stored and saved, e.g. with none
						// recorded, game 42 is stored; later 42 shows the demo and 43 reaches the
						// gate.
						popup.canvas.loggedPlayer.getSettings().put("PROBABILITY_DEMO_GAME_ID", gameId);
						popup.canvas.loggedPlayer.saveSettings();
					}
				}
			}
			if (showSubscription) {
				// Without this flag the popup never opens in that case.
				if (!popup.canvas.loggedPlayer.hasFlag(256L)) {
					popup.app.showBanner(HouseBannerDialogScene.BannerChoice.SUBSCRIPTION);
				} else {
					// The message is enqueued only when opening, so closing just flips the flag.
					if (!popup.game.actionController.popupOpen) {
						MessageOverlay.enqueueDefault(header + popup.getText(1906));
					}
					popup.game.actionController.popupOpen = !popup.game.actionController.popupOpen;
				}
			} else {
				if (!popup.game.actionController.popupOpen) {
					MessageOverlay.enqueueDefault(header + popup.getText(1906));
				}
				popup.game.actionController.popupOpen = !popup.game.actionController.popupOpen;
			}
		}
	}
}
