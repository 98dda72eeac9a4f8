/*
 * Runs after a token purchase opened by BuyTokenListener. It walks from the listener's game to its
 * in-game scene's side bar and calls confirmUndo(false). If any link in that chain is null, it
 * stops silently.
 */
package calnenix.scene.menu.online;

import calnenix.game.session.Game;
import calnenix.game.ui.GameButtons;
import calnenix.scene.ingame.InGameScene;

class InGameCloseTask implements Runnable {
	final BuyTokenListener listener;

	InGameCloseTask( BuyTokenListener listener ) {
		this.listener = listener;
	}

	@Override
	public void run() {
		final Game game = listener.game;
		if ( game != null ) {
			final InGameScene ing = game.inGameScene;
			if ( ing != null ) {
				final GameButtons buttons = ing.sideBar;
				if ( buttons != null ) {
					buttons.confirmUndo( false );
				}
			}
		}
	}
}
