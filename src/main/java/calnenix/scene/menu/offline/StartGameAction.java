/*
 * Start button handler of the map picker. In a campaign it closes the picker and starts the
 * selected mission through CampaignManager at the chosen difficulty. Otherwise it opens race
 * selection with the same GameSetup.
 */
package calnenix.scene.menu.offline;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameMode;
import calnenix.campaign.levels.CampaignManager;
import calnenix.scene.game.SelectLocalGameRacesScene;

class StartGameAction implements InputHandler {
    final SelectMapOrMissionScene scene;
    final GameMode mode;

    StartGameAction(SelectMapOrMissionScene selectMapOrMissionScene, GameMode gameMode) {
        this.scene = selectMapOrMissionScene;
        this.mode = gameMode;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        if (this.mode.isCampaign()) {
            // The carousel index serves as the mission number and is also logged under the
            // START_TUTORIAL event.
            int index = this.scene.mapCarousel.getModel().getSelectedIndex();
            this.scene.discard();
            this.scene.logEventWithValue("START_TUTORIAL", "mission", index);
            CampaignManager.startMission(this.scene.canvas, index, this.scene.settings.difficulty);
            return;
        }
        // This scene is not discarded here. The race scene receives the GameSetup that
        // applySelection has already filled with the chosen map.
        SceneManager.pushScene(new SelectLocalGameRacesScene(this.scene.settings));
    }
}
