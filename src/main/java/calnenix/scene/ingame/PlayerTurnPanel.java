/*
 * Sprite for the local turn-switch scene that refreshes the resources of the player at
 * game.positionInTurn before each draw, so the shown figures follow the current turn.
 */
package calnenix.scene.ingame;

import app.CanvasGraphics;
import app.anim.Drawable;
import tbs.scene.sprite.DrawableSprite;

class PlayerTurnPanel extends DrawableSprite {

	final LocalGameSwitchPlayerTurnScene scene;

	PlayerTurnPanel(LocalGameSwitchPlayerTurnScene localGameSwitchPlayerTurnScene, final Drawable drawable) {
		super(drawable);
		scene = localGameSwitchPlayerTurnScene;
	}

	@Override
	protected void drawContent(final CanvasGraphics g, final float x, final float y) {
		// on redraw update player resources display
		scene.game.refreshUnitResources(scene.game.positionInTurn);

		super.drawContent(g, x, y);
	}

}
