/*
 * Shows the hand-over screen between players of a local game: a label naming the opponent by
 * emoticon, a second label and a doubled player-turn animation, spaced by springs in a centered
 * column. The primary button only discards the screen.
 */
package calnenix.scene.ingame;

import app.util.text.StringUtils;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.ui.ScaledAnimation;
import calnenix.maps.editor.sprite.EmoticonTable;

public class LocalGameSwitchPlayerTurnScene extends GameInBackgroundFullscreenScene {

    public LocalGameSwitchPlayerTurnScene(Game backgroundGame) {
        super(backgroundGame);
        this.title = getText(218);
    }

    @Override
    protected void createContent() {
        super.createContent();
        this.extraButton = platform.createPrimaryButton(this, createDiscardHandler());

        Game game = this.game;
        GamePlayer currentPlayer = game.gamePlayers[game.positionInTurn];
        // Only seats 0 and 1 are used: position 1 gives opponent 0, position 0 gives opponent 1.
        GamePlayer opponent = game.gamePlayers[(game.positionInTurn + 1) % 2];
        // Every # in text 518 becomes the opponent's emoticon character.
        String text1 = StringUtils.replace(getText(518), "#", "" + EmoticonTable.charForPiece(opponent));
        String text2 = "\n" + getText(659);

        LayoutBase layout = new ColumnLayout();
        layout.setAnchorX(Alignment.CENTER);
        Sprite2 root = new Sprite2(layout);
        root.policyWidth = SizeSource.FROM_CHILDREN;
        root.layoutWeightY = 1.0F;

        // A spring before each child and one after the last spread the free height evenly.
        root.addSpring();
        root.addChild(platform.createLabel(text1));

        root.addSpring();
        root.addChild(platform.createSpacer());

        root.addSpring();
        root.addChild(platform.createLabel(text2));

        root.addSpring();
        ScaledAnimation gameAnimation = platform.createAnimation(this.game);
        Sprite2 sceneIcon = new PlayerTurnPanel(this, gameAnimation);
        // The icon is doubled from its own starting size.
        sceneIcon.width.set(sceneIcon.width.get() * 2.0F);
        sceneIcon.height.set(sceneIcon.height.get() * 2.0F);
        root.addChild(sceneIcon);

        root.addSpring();
        this.menuPanel.addChild(root);

    }
}
