package calnenix.scene.ingame;

import calnenix.core.session.Game;

/**
 * Adds nothing to InGameScene and behaves exactly like it.
 */
public class PlaceholderInGameScene extends InGameScene {

    public PlaceholderInGameScene(Game game) {
        super(game);
    }

}
