/*
 * A ModeLayout that passes its four layout arguments unchanged to the superclass and keeps the
 * SendPrivateMessageDialogScene it was given for later reference.
 */
package calnenix.scene.chat;

import tbs.scene.layout.ModeLayout;
import tbs.scene.widget.Sprite2;

/**
 * Layout that never lets its children fill horizontally.
 */
class BattleViewportScene extends ModeLayout {

	final SendPrivateMessageDialogScene scene;

	BattleViewportScene(SendPrivateMessageDialogScene scene, int flags, int type, float xFactor, float yFactor) {
		super(flags, type, xFactor, yFactor);
		this.scene = scene;
	}

	@Override
	public boolean canFillX(Sprite2 child, int indexInParent, int parentLayoutOrientation) {
		return false;
	}
}
