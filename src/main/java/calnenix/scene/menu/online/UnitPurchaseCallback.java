/*
 * Receives the result of the login started by BuyUnitOrWatchAdMenuScene.openForUnit. Only on
 * success does it push the buy-unit-or-watch-ad dialog for the stored player and unit; on failure
 * it does nothing.
 */
package calnenix.scene.menu.online;

import calnenix.command.CommandListener;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;
import app.scene.SceneManager;

final class UnitPurchaseCallback implements CommandListener {
	final GamePlayer context;
	final UnitData unit;

	UnitPurchaseCallback( GamePlayer context, UnitData unit ) {
		this.context = context;
		this.unit = unit;
	}

	@Override
	public void onComplete( boolean success ) {
		if ( success ) {
			SceneManager.pushScene( new BuyUnitOrWatchAdMenuScene( context, unit ) );
		}
	}
}
