/*
 * Command callback that moves the dialog on to recipient selection only when the command
 * succeeded; a failure leaves the dialog as it was.
 */
package calnenix.scene.iap;

import calnenix.command.CommandListener;

class ConfigureSkuConfirmListener implements CommandListener {

	final ConfigureUnicoinSkuDialogScene owner;

	ConfigureSkuConfirmListener(ConfigureUnicoinSkuDialogScene content) {
		owner = content;
	}

	@Override
	public void onComplete(boolean success) {
		if (success)
			owner.pickRecipient();
	}
}
