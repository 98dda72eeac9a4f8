/*
 * Keeps the scene beneath an overlay moving: each update either drives the in-game scene's game
 * parts directly or ticks the previous scene.
 */
package calnenix.scene.dialog;

import app.scene.OverlayScene;
import app.scene.Scene;
import app.scene.SceneManager;

import calnenix.CalneNixCanvas;
import calnenix.game.session.Game;
import calnenix.scene.ingame.InGameScene;

/**
 * This overlay scene keeps the background scene animated.
 */
public class AnimatedGameOverlayScene extends OverlayScene {

    @Override
    public void update(int gamePlayMsElapsed) {
        super.update(gamePlayMsElapsed);
        // Obtain and update the game, status panel and toolbar
        InGameScene screen = (InGameScene) SceneManager.findScene(InGameScene.class);
        if (screen != null) {
            final Game g = screen.getScreen();
            // While an in-game scene exists but its resources are not loaded, nothing below it is
            // advanced, since the else branch runs only when no in-game scene is found.
            if (g.resourcesLoaded) {
                CalneNixCanvas.gamePlayMsElapsed = gamePlayMsElapsed;
                g.updateHighlights();
                g.statusPanel.update(gamePlayMsElapsed);
                g.chatPanel.update(gamePlayMsElapsed);
                g.gameButtons.refresh();
            }
        } else {
            Scene s = getPreviousScene();
            if (s != null) {
                s.tick(gamePlayMsElapsed);
            }
        }
    }
}
