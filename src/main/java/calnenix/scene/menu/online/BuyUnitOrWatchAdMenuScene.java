/*
 * Offers to buy a unit or to watch a rewarded ad for a unit-build token. openForUnit runs a login
 * request, and UnitPurchaseCallback pushes this scene only after a successful login. The
 * constructor adds a buy button with the unit's sprite as its icon. When AdManager allows a
 * rewarded ad for the build token, it also adds a watch-ad button. Without that button, update
 * presses the buy button on the first frame.
 */
package calnenix.scene.menu.online;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import tbs.scene.layout.Spacer;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.AdManager;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;
import calnenix.reward.shop.ShopItem2;
import calnenix.account.LoginRequest2;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.unitbuilder.UnitBuilderPanel;
import calnenix.scene.menu.support.MenuDialogScene;

public class BuyUnitOrWatchAdMenuScene extends MenuDialogScene {

	private final UnitData unit;
	final Game game;
	private final LabeledButton unitButton;

	public BuyUnitOrWatchAdMenuScene( final GamePlayer somePlayer, final UnitData unit ) {
		super( 1214, 1215 );
		this.game = somePlayer.game;
		this.unit = unit;

		// spacing
		addElement( new Spacer( 0, textUtil.menuSpacing ) );

		// buy unit
		this.unitButton = addLabelledButton( -1, 1216, new BuyUnitListener( this, unit ) );

		// set the unit's sprite
		final Sprite2 unitSprite = UnitBuilderPanel.createUnitSprite( unit, somePlayer.getColorIndex() );
		// Scales the icon to three quarters on both axes, e.g. 64 by 64 becomes 48 by 48.
		unitSprite.width.set( unitSprite.width.get() * 0.75f );
		unitSprite.height.set( unitSprite.height.get() * 0.75f );
		this.unitButton.setIcon( unitSprite );
		// The shader is saved before the button is selected and put back afterwards, so the unit
		// icon keeps its own shader.
		final ShaderProgram sp = unitSprite.shader;
		textUtil.setSelected( this.unitButton, true );
		unitSprite.shader = sp;

		if ( AdManager.canShowRewardedFor( ShopItem2.BUILD_UNIT_TOKEN ) ) {
			// watch ads
			addLabelledButton( 413, 1217, new WatchAdUnitListener( this ) );
		}
	}

	public static void showAmphibiousBetaDialog() {
		DialogScene.createTextDialog( "Unit not allowed", "Amphibious units are in BETA. They are not allowed until available on all platforms. Currently, you can only play them in OFFLINE games. Thank you for your patience. They will be available within the next days." );
	}

	@Override
	public void update( final int elapsedTime ) {
		super.update( elapsedTime );

		// without a rewarded ad, the buy button is pressed on the first frame
		if ( isFirstFrame() && !AdManager.canShowRewardedFor( ShopItem2.BUILD_UNIT_TOKEN ) ) {
			// This is the same check the constructor uses, so the auto-press happens just when no
			// watch-ad button was added.
			this.unitButton.schedulePress();
		}
	}

	public static void openForUnit( GamePlayer player, UnitData unit ) {
		LoginRequest2.login( new UnitPurchaseCallback( player, unit ) );
	}

}
