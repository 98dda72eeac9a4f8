/*
 * Runs when the coin consume scene unloads. It notifies the shop scene, then shows a success
 * dialog; closing that dialog runs the configure dialog's onPurchase.
 */
package calnenix.scene.iap;

import app.scene.SceneManager;
import calnenix.scene.dialog.DialogScene;

class PostPurchaseDialogRunnable implements Runnable {

	final CoinConsumeListener owner;

	PostPurchaseDialogRunnable(CoinConsumeListener content) {
		owner = content;
	}

	@Override
	public void run() {
		SceneManager.sendSceneEvent(ShopScene.class);

		final String title = owner.owner.getText(701);
		String text = owner.owner.app.getMarkupText(1000);
		// Items that need purchase confirmation get two extra texts instead of one, and every
		// variant ends with the same closing text.
		if (owner.owner.sku.requiresPurchaseConfirm) {
			text += " " + owner.owner.app.getMarkupText(1199);
			text += " " + owner.owner.app.getMarkupText(1204);
		} else {
			text += " " + owner.owner.app.getMarkupText(1001);
		}
		text += " " + owner.owner.app.getMarkupText(1848);
		final DialogScene msg = new DialogScene(title, text);
		msg.unloadCallback = owner.owner.onPurchase;
		SceneManager.pushScene(msg);
	}

}
