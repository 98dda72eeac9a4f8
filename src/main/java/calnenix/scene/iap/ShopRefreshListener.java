/*
 * Server command hook for the shop: every successful command marks the history tab for reload, and
 * command id 58 also refreshes the iapTab and shopTab.
 */
package calnenix.scene.iap;

import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;

class ShopRefreshListener implements CommandHandler {

	final ShopScene owner;

	ShopRefreshListener(final ShopScene shopScene) {
		this.owner = shopScene;
	}

	@Override
	public boolean handle(ServerCommand command, boolean result) {
		if (result) {
			owner.historyTab.onUpdate();
			if (command.id == 58) {
				owner.iapTab.refresh();
				owner.shopTab.refresh();
			}
		}

		// Returns false whatever the command or result.
		return false;
	}
}
