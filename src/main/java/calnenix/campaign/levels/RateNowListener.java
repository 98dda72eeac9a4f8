/*
 * Handles the rating dialog's rate button. It discards the dialog and stores flag 31 as true so
 * the prompt is not shown again. It then opens the platform's rating URL and advances the
 * campaign.
 */
package calnenix.campaign.levels;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;
import calnenix.game.session.SavedValues;
import calnenix.scene.dialog.AskToRateDialogScene;

final class RateNowListener implements InputHandler {
    final AskToRateDialogScene scene;
    final Game campaign;

    RateNowListener(AskToRateDialogScene scene, Game campaign) {
        this.scene = scene;
        this.campaign = campaign;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 s) {
        scene.discard();
        SavedValues.saveBoolean((byte) 31, true);
        // The URL comes from the platform facade, so each platform supplies its own rating page.
        AppContext.get().openUrl(AppContext.get().getPlatformFacade().getRateUrl());
        CampaignManager.advanceMission(campaign);
    }
}
