/*
 * Before opening the login scene, registers one claim-coins callback of the dialog for two server
 * command codes. Because both handlers are added before the push, replies to either command that
 * arrive while the login scene is open reach the same callback.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.scene.account.LoginScene;

class LoginRedirectAction implements InputHandler {
	final CampaignClaimUnicoinsDialogScene scene;

	LoginRedirectAction(CampaignClaimUnicoinsDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent e, Sprite2 target) {
		// Inner-class instance bound to this dialog scene.
		CampaignClaimUnicoinsDialogScene.ClaimUnicoinsCallback callback = scene.new ClaimUnicoinsCallback();
		ServerCommand.addHandler((byte) 20, callback);
		ServerCommand.addHandler((byte) 78, callback);
		SceneManager.pushScene(new LoginScene());
	}
}
