/*
 * Handles the rating dialog's later button. It discards the dialog and advances the campaign
 * without storing flag 31, so showRateThenAdvance shows the prompt again on its next call.
 */
package calnenix.campaign.levels;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;
import calnenix.scene.dialog.AskToRateDialogScene;

final class RateLaterListener implements InputHandler {

    final AskToRateDialogScene scene;
    final Game campaign;

    RateLaterListener(AskToRateDialogScene scene, Game campaign) {
        this.scene = scene;
        this.campaign = campaign;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 s) {
        scene.discard();
        CampaignManager.advanceMission(campaign);
    }
}
