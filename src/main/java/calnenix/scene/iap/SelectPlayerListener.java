/*
 * Applies a player chosen in the select dialog to the configure dialog.
 */
package calnenix.scene.iap;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Player;
import calnenix.scene.player.SelectPlayerDialogScene;

class SelectPlayerListener implements ValueObserver<Player> {

	final ConfigureUnicoinSkuDialogScene owner;
	final SelectPlayerDialogScene dialog;

	SelectPlayerListener(ConfigureUnicoinSkuDialogScene content,
			SelectPlayerDialogScene d) {
		owner = content;
		dialog = d;
	}

	@Override
	public void onValueChanged(Player player) {
		// A null value is ignored and leaves the dialog open; otherwise the dialog closes, the
		// player is stored and the pay label is refreshed.
		if (player != null) {
			dialog.discard();
			owner.selectedPlayer = player;
			owner.refreshPayLabel();
		}
	}

}
