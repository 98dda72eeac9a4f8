/*
 * Builds the online game menu with random, custom, join and capacity buttons. The first three are
 * enabled only while connected and while openedGames is below maxGames; the capacity button always
 * stays enabled. The capacity button is preselected only when a current games scene exists and its
 * playable games have reached the logged player's limit. Otherwise the random game button is
 * preselected.
 */
package calnenix.scene.menu.online;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.scene.games.CurrentGamesScene;
import calnenix.scene.games.GameCategoryList;
import calnenix.scene.menu.support.MenuDialogScene;

/**
 * Menu to create online games.
 */
public class OnlineGameMenuScene extends MenuDialogScene {

	public OnlineGameMenuScene( final int maxGames, final int openedGames ) {
		this.title = getText( 639 );

		// add all buttons
		final LabeledButton buttonRandomGame = this.addLabelledButton( 56, 521, new RandomGameListener( this ) );
		final Sprite2 buttonCustom = this.addLabelledButton( 54, 120, new CustomGameListener( this ) );
		final Sprite2 buttonJoin = this.addLabelledButton( 55, 112, new JoinGamesListener( this ) );
		final LabeledButton buttonCapacity = this.addLabelledButton( 114, 1008, new CapacityShopListener( this ) );

		// do not allow sub-scenes when disconnected
		final boolean enabled = !canvas.disconnected && openedGames < maxGames;
		buttonRandomGame.enabled.set( enabled );
		buttonCustom.enabled.set( enabled );
		buttonJoin.enabled.set( enabled );

		// select appropriate button
		final CurrentGamesScene currentGames = canvas.currentGamesScene;
		if ( currentGames != null ) {
			// E.g. 5 playable games with a limit of 5 gives false, so the capacity button is
			// selected.
			final boolean allowsMoreGames = currentGames.getGames( GameCategoryList.GameCategory.PLAYABLE ).size() < canvas.loggedPlayer.maxPlayableGames;
			if ( !allowsMoreGames ) {
				textUtil.setSelected( buttonCapacity, true );
			} else {
				textUtil.setSelected( buttonRandomGame, true );
			}
		} else {
			textUtil.setSelected( buttonRandomGame, true );
		}
	}

}
