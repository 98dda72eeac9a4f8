package calnenix.scene;

import calnenix.game.session.Game;

/**
 * Provides a game session.
 */
public interface ScreenProvider {

    Game getScreen();
}
