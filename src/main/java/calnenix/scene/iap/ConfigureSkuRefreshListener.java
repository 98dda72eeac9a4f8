/*
 * Observer that reacts to any value change in the dialog by recomputing the price label and laying
 * out the fields again.
 */
package calnenix.scene.iap;

import app.scene.sprite.gui.ValueObserver;

class ConfigureSkuRefreshListener implements ValueObserver<Object> {

	final ConfigureUnicoinSkuDialogScene owner;

	ConfigureSkuRefreshListener(ConfigureUnicoinSkuDialogScene content) {
		owner = content;
	}

	@Override
	public void onValueChanged(Object oldValue) {
		owner.updatePriceLabel();
		// fields can be null, so relayout is skipped until they exist.
		if (owner.fields != null)
			owner.fields.relayout();
	}

}
