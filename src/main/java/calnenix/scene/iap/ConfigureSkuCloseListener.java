/*
 * Tap handler that passes each tap to the dialog's acquireFreeSku, ignoring both the pointer event
 * and the sprite.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ConfigureSkuCloseListener implements InputHandler {

	final ConfigureUnicoinSkuDialogScene owner;

	ConfigureSkuCloseListener(ConfigureUnicoinSkuDialogScene content) {
		owner = content;
	}

	@Override
	public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
		owner.acquireFreeSku();
	}

}
