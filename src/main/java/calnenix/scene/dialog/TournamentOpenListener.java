/*
 * Button handler that stores the given tournament index in the static
 * TournamentListScene.sequence, closes the system message dialog and pushes a new
 * TournamentsScene.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.tournament.TournamentListScene;
import calnenix.scene.tournament.TournamentsScene;

class TournamentOpenListener implements InputHandler {

    final SystemMessageDialogScene scene;
    final int index;

    TournamentOpenListener(SystemMessageDialogScene dialog, int tournamentIndex) {
        scene = dialog;
        index = tournamentIndex;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // preselect the index and open tournaments
        TournamentListScene.sequence = index;
        scene.close();
        SceneManager.pushScene(new TournamentsScene());
    }
}
