/*
 * Handles the community menu's leaderboard button: it logs the event and discards the menu. It
 * then asks LeaderboardScene to request the championship page instead of pushing a scene itself.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.leaderboard.LeaderboardScene;
import calnenix.scene.leaderboard.LeaderboardType;

class LeaderboardListener implements InputHandler {
	final CommunityMenuScene scene;

	LeaderboardListener( CommunityMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "LEADERBOARDS" );
		scene.discard();
		LeaderboardScene.requestPage( LeaderboardType.CHAMPIONSHIP );
	}
}
