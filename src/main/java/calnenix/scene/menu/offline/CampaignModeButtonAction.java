/*
 * Click handler for the campaign button of the offline menu. It passes GameMode.CAMPAIGN to
 * onModeSelected, which closes the menu and either asks about a saved game or opens map selection.
 */
package calnenix.scene.menu.offline;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameMode;

class CampaignModeButtonAction implements InputHandler {
    final OfflineGameMenuScene scene;

    CampaignModeButtonAction(OfflineGameMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        this.scene.onModeSelected(GameMode.CAMPAIGN);
    }
}
