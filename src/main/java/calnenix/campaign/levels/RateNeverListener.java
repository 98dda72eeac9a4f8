/*
 * Handles the rating dialog's never button. It discards the dialog, stores flag 31 as true so
 * showRateThenAdvance skips the prompt from then on, and advances the campaign.
 */
package calnenix.campaign.levels;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;
import calnenix.game.session.SavedValues;
import calnenix.scene.dialog.AskToRateDialogScene;

final class RateNeverListener implements InputHandler {
    final AskToRateDialogScene scene;
    final Game campaign;

    RateNeverListener(AskToRateDialogScene scene, Game campaign) {
        this.scene = scene;
        this.campaign = campaign;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 s) {
        scene.discard();
        SavedValues.saveBoolean((byte) 31, true);
        CampaignManager.advanceMission(campaign);
    }
}
