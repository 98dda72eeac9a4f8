package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.MoreButtonsDialogScene;

class MoreButtonsCloseListener implements InputHandler {
    final MoreButtonsDialogScene dialog;
    final BonusOfferListener outer;

    MoreButtonsCloseListener(BonusOfferListener listener, MoreButtonsDialogScene moreDialog) {
        outer = listener;
        dialog = moreDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        // Closes the dialog, then claims without an ad, as BonusOfferListener does when none can be
        // shown.
        dialog.discard();
        outer.owner.requestClaim(true);
    }
}
