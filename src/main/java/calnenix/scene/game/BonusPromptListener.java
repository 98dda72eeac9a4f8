/*
 * Second step of the ad claim chain. A tap on the highlighted claim button pushes a confirmation
 * dialog whose confirm button gets an AdConfirmListener.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.MoreButtonsDialogScene;

class BonusPromptListener
        implements InputHandler {

    final BonusOfferListener bonusOffer;
    final MoreButtonsDialogScene promptDialog;

    BonusPromptListener(BonusOfferListener bonusOfferListener, MoreButtonsDialogScene promptDialog) {
        this.bonusOffer = bonusOfferListener;
        this.promptDialog = promptDialog;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 widget) {
        final ConfirmationDialogScene confirmDialog = new ConfirmationDialogScene(1217, 1472);
        // Handing over this instance gives AdConfirmListener both promptDialog, to close, and
        // bonusOffer.owner, to claim.
        confirmDialog.confirmButton.setActionListener(new AdConfirmListener(this, confirmDialog));
        SceneManager.pushScene(confirmDialog);
    }

}
