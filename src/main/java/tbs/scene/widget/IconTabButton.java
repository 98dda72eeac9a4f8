/*
 * Tab bar variant that swaps what selection controls. Every tab's label is shown as soon as the
 * tab is created, and selection shows or hides the icon instead of the label.
 */
package tbs.scene.widget;

import app.scene.Scene;
import app.scene.sprite.gui.LabeledButton;
import calnenix.scene.account.TabScene;

public class IconTabButton extends TabButton {

	public IconTabButton(TabScene parent, Sprite2 content) {
		super(parent, content);
	}

	@Override
	public LabeledButton createLabeledTabButton(Scene scene, int icon, String label) {
		LabeledButton button = super.createLabeledTabButton(scene, icon, label);
		button.showSprite(button.getListener());
		return button;
	}

	@Override
	protected void applySelectedLayout(LabeledButton button) {
		button.showSprite(button.getIcon());
	}

	@Override
	protected void applyUnselectedLayout(LabeledButton button) {
		button.hideSprite(button.getIcon());
	}
}
