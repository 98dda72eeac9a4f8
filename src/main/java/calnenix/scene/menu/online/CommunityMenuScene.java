/*
 * Builds the community menu's buttons for leaderboards, adding friends, finding players, the
 * optional forum, map browsing and the map editor. Each button's listener logs the event, discards
 * this menu and opens its target. Every button except the map editor is disabled while the canvas
 * reports a disconnection; the forum button is set when it is created, the others after all
 * buttons are added.
 */
package calnenix.scene.menu.online;

import config.BuildConfig;
import calnenix.scene.menu.support.MenuDialogScene;
import tbs.scene.widget.Sprite2;

/**
 * Community menu.
 */
public class CommunityMenuScene extends MenuDialogScene {

	public CommunityMenuScene() {
		this.title = getText( 119 );

		final Sprite2 leaderboardButton = this.addLabelledButton( 37, 774, new LeaderboardListener( this ) );

		final Sprite2 addFriendButton = this.addLabelledButton( 21, 294, new AddFriendListener( this ) );
		final Sprite2 findPlayerButton = this.addLabelledButton( 23, 1092, new FindPlayerListener( this ) );

		if ( BuildConfig.forumEnabled ) {
			addLabelledButton( 25, 636, new ForumListener( this ) ).enabled.set( !canvas.disconnected );
		}

		final Sprite2 browseMapButton = this.addLabelledButton( 64, 1137, new BrowseMapListener( this ) );
		this.addLabelledButton( 46, 669, new MapEditorListener( this ) );

		// disable community scenes when disconnected
		leaderboardButton.enabled.set( !canvas.disconnected );

		addFriendButton.enabled.set( !canvas.disconnected );
		findPlayerButton.enabled.set( !canvas.disconnected );
		browseMapButton.enabled.set( !canvas.disconnected );

	}

}
