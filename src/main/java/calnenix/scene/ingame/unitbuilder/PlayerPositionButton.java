package calnenix.scene.ingame.unitbuilder;

import app.CanvasGraphics;
import app.anim.Drawable;
import tbs.scene.sprite.DrawableSprite;
import calnenix.game.session.GamePlayer;

/**
 * This class updates the unit resources of the player each time the view is drawn.
 */
final class PlayerPositionButton extends DrawableSprite {

	final GamePlayer player;

	PlayerPositionButton(Drawable drawable, GamePlayer player) {
		super(drawable);
		this.player = player;
	}

	@Override
	protected void drawContent( CanvasGraphics g, float x0, float y0 ) {
		// Runs on every draw, before painting, so the drawn icon uses refreshed resources. This
		// refresh adds to the cost of each draw.
		player.game.refreshUnitResources( player.position );
		super.drawContent( g, x0, y0 );
	}

}
