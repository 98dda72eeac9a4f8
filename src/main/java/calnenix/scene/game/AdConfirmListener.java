/*
 * Handles the confirm tap at the end of the bonus claim chain. It closes the confirmation dialog
 * and the two-button claim dialog, shows the rewarded-ad dialog for the game-win bonus, then calls
 * requestClaim(false) on the gift claim scene.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.RewardedAdDialogScene;

class AdConfirmListener
        implements InputHandler {

    final ConfirmationDialogScene confirmDialog;
    final BonusPromptListener parent;

    AdConfirmListener(BonusPromptListener parent, ConfirmationDialogScene confirmDialog) {
        this.parent = parent;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 widget) {
        // Both open dialogs are closed here. The claim dialog is reachable only through the parent
        // BonusPromptListener, which also leads to the owning scene.
        confirmDialog.discard();
        parent.promptDialog.discard();
        RewardedAdDialogScene.show(parent.bonusOffer.owner.game, ShopItem2.REWARDED_VIDEO_FOR_GAME_WIN_BONUS);
        parent.bonusOffer.owner.requestClaim(false);
    }

}
