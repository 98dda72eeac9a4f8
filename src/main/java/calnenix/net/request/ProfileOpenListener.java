/*
 * When the profile scene reports ready, registers a ResultDialogListener for server command 74 and
 * switches the scene to the friends tab. It keeps the originating PlayerProfileRequest so the
 * dialog can fetch texts from it.
 */
package calnenix.net.request;

import calnenix.command.ServerCommand;
import calnenix.scene.player.PlayerProfileScene;

class ProfileOpenListener implements PlayerProfileScene.ProfileLoadListener {

	final PlayerProfileRequest request;

	ProfileOpenListener(PlayerProfileRequest request) {
		this.request = request;
	}

	@Override
	public void onReady(PlayerProfileScene profileScene) {
		// register listener for results and show notification when handled
		ServerCommand.addHandler((byte) 74, new ResultDialogListener(this));

		profileScene.selectTab(PlayerProfileScene.ProfileTabType.FRIENDS);
	}
}
