/*
 * Reacts to a tap on the bonus offer of a gift claim scene. If showAd is set and both the platform
 * and the ad placement allow ads, it pushes a dialog with two buttons. button2 gets a
 * MoreButtonsCloseListener. button1 is highlighted, labelled with a doubled amount, and starts the
 * ad confirmation chain through BonusPromptListener. If ads are wanted but not available, it
 * claims at once. If showAd is false, it shows a message with the formatted wait time.
 */
package calnenix.scene.game;

import app.AppContext;
import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.AdManager;
import calnenix.game.session.GameConstants;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.dialog.MoreButtonsDialogScene;

class BonusOfferListener
        implements InputHandler {

    final GiftClaimScene owner;
    /**
     * True leads to the claim dialog or a direct claim; false leads to the wait-time message.
     */
    final boolean showAd;
    /**
     * Read only in the wait-time branch, where it is passed to formatCountdownOptional.
     */
    final long elapsedTime;

    BonusOfferListener(GiftClaimScene owner, boolean showAd, long elapsedTime) {
        this.owner = owner;
        this.showAd = showAd;
        this.elapsedTime = elapsedTime;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 widget) {
        if (showAd) {
            if (AppContext.get().getPlatformFacade().supportsAds()
                    && AdManager.canShowPlacement(AdManager.AdPlacement.REWARDED_PLACEMENT_BONUS_GAME_REWARD)) {
                final MoreButtonsDialogScene claimDialog;
                claimDialog = new MoreButtonsDialogScene(701, 1183);
                claimDialog.setUseWideIcon(false);
                // Only button1 and button2 stay visible; the confirm, cancel and third buttons are
                // hidden.
                claimDialog.showConfirm = false;
                claimDialog.showButton1 = true;
                claimDialog.showButton2 = true;
                claimDialog.showButton3 = false;
                claimDialog.showCancel = false;
                claimDialog.button2.setIcon(owner.app.iconSheet.getFrame(68));
                claimDialog.button2.setText(owner.app.getText(1173));
                claimDialog.button2.setActionListener(new MoreButtonsCloseListener(this, claimDialog));
                claimDialog.button1.setIcon(owner.app.iconSheet.getFrame(413));
                // Suffix is a space, a plus sign, the value of
                // GameConstants.scaleByMultiplier(2.0f) and a fixed glyph; it is appended to the
                // same text 1173 that button2 shows.
                final String lRewardedText = " +" + GameConstants.scaleByMultiplier(2.0f) + "\u2852";
                claimDialog.button1.setText(owner.app.getText(1173) + lRewardedText);
                // Passing this lets the chain reach owner and also close claimDialog later.
                claimDialog.button1.setActionListener(new BonusPromptListener(this, claimDialog));
                owner.app.setHighlighted(claimDialog.button1, true);
                SceneManager.pushScene(claimDialog);
            } else {
                // Without ad support or an allowed placement, the claim goes ahead with true and
                // no dialog is shown.
                owner.requestClaim(true);
            }
        } else {
            // The formatted time replaces every # in text 1174.
            final String waitTime = GiftClaimScene.formatCountdownOptional(elapsedTime, owner.rewardText, owner.app, false);
            SceneManager.pushScene(
                    DialogScene.createDialog(
                            owner.app.getText(1175),
                            owner.app.getText(1174).replace("#", waitTime))
            );
        }
    }
}
