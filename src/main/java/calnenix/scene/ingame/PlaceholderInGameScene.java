/*
 * InGameScene subclass that adds nothing and behaves exactly like its parent.
 */
package calnenix.scene.ingame;

import calnenix.game.session.Game;

public class PlaceholderInGameScene extends InGameScene {

    public PlaceholderInGameScene(Game game) {
        super(game);
    }

}
