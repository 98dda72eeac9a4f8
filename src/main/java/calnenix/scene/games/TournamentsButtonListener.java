/*
 * Logs "TOURNAMENTS" and pushes a new tournaments scene on each press; no state is kept between
 * presses.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.tournament.TournamentsScene;

class TournamentsButtonListener implements InputHandler {
    final GamesMenuScene scene;

    TournamentsButtonListener(final GamesMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 target) {
        this.scene.log("TOURNAMENTS");
        final TournamentsScene tournaments = new TournamentsScene();
        SceneManager.pushScene(tournaments);
    }
}
