/*
 * A confirmation dialog for taking back a turn in a game, offering either a direct undo or ways to
 * get an undo token. buildFrame adds an extra nested button for players eligible for a reward.
 * createButtons picks which buttons show, depending on premium status or tokens on hand, whether a
 * purchase is allowed, and whether a rewarded ad can show. showUndoRequest sends an
 * ItemUndoRequest for the stored game through showOrSend, and the listener classes get this
 * dialog.
 */
package calnenix.scene.games;

import app.AppContext;
import app.scene.Scene;
import app.scene.sprite.gui.LabeledButton;
import calnenix.AdManager;
import calnenix.game.session.Game;
import calnenix.game.session.GameConstants;
import calnenix.game.session.PlayerCounters;
import calnenix.reward.shop.ShopItem2;
import calnenix.game.ui.Shader;
import calnenix.net.request.ItemUndoRequest;
import calnenix.scene.dialog.MoreButtonsDialogScene;
import calnenix.scene.iap.PurchaseManager;

/** Show information about returning to the previous turn. */
public class UndoTurnConfirmationDialogScene extends MoreButtonsDialogScene {
    final Game game;
    final Scene previousScene;

    public UndoTurnConfirmationDialogScene(Game game, Scene previousScene) {
        super(956, 957);
        this.game = game;
        this.previousScene = previousScene;
    }

    final void showUndoRequest() {
        new ItemUndoRequest(game).showOrSend();
    }

    @Override
    public void buildFrame() {
        // The base frame must be built first so the rows below are appended after its own content.
        super.buildFrame();
        if (canvas.loggedPlayer.isEligibleForReward()) {
            final UndoTurnShowConfirmListener showConfirm = new UndoTurnShowConfirmListener(this);

            final LabeledButton gotSolutionButton = new LabeledButton(
                    ui.frames.getFrame(59).getDefaultLayout(),
                    ui.textFont, ui.getText(1468));
            gotSolutionButton.setPaddingValues(0, ui.spaceWidth, 0, ui.spaceWidth);
            // On platform type 0 the tutorial setting decides; on every other platform the debug
            // setting does.
            final boolean showForTutorials =
                    (AppContext.get().getPlatformFacade().getPlatformType() == 0) ?
                            GameConstants.tutorialEnabled :
                            GameConstants.debugEnabled;
            // The non-short-circuit OR means either the platform setting or the player flag turns
            // on the alternate text and shading.
            final boolean followTutorialAnalytics =
                    showForTutorials | canvas.loggedPlayer.hasFlag(562949953421312L);

            // For example, with the tutorial setting true on platform 0, the button uses text
            // 1220, the blue-to-green shader and effect 160. Otherwise it uses text 340 with green
            // desaturation only.
            final int messageId = followTutorialAnalytics ? 1220 : 340;
            final LabeledButton finalChoice = ui.createButton(getText(messageId), showConfirm);
            // Green desaturation is applied in both cases, and blue-to-green is layered on top
            // only in the alternate case.
            ui.applyShader(finalChoice, Shader.GREEN_DESATURATION, true);
            if (followTutorialAnalytics) {
                ui.applyShader(finalChoice, Shader.BLUE_TO_GREEN, true);
                ui.applyEffects(finalChoice, 160, true);
            }

            // A line of spacing and a spacer go in before the nested button, so they sit between
            // the base content and it.
            frame.addSpacing(ui.lineHeight);
            frame.addChild(ui.createSpacer());

            gotSolutionButton.setIcon(ui.icons.getIcon(418));
            gotSolutionButton.setIconSpacing(ui.spaceWidth);
            // The choice button is nested inside gotSolutionButton, and only that outer button is
            // added to the frame.
            gotSolutionButton.addChild(finalChoice);
            frame.addChild(gotSolutionButton);
        }
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        final PlayerCounters player = canvas.loggedPlayer;
        // A premium player, or any player with at least one undo token, can undo directly. A
        // non-premium player with 0 tokens takes the purchase branch.
        final boolean canUndoItem = player.isPremium() || player.undoTokens > 0;

        cancelVisible = false;
        // OK stays visible only when a direct undo is possible, and cancel is hidden in every
        // case.
        if (!canUndoItem) {
            okVisible = false;
        }
        cancelButton.setText(getText(148));

        button1Visible = true;
        button1.setText(getText(147));
        // With a direct undo, button1 confirms it and is highlighted, and the other extra buttons
        // keep their visibility from the base class.
        if (canUndoItem) {
            button1.setIcon(ui.icons.getIcon(77));
            button1.setActionListener(new UndoTurnConfirmListener(this));
            ui.setHighlighted(button1, true);
        } else {
            final ShopItem2 item = ShopItem2.UNDO_TURN_TOKEN;
            // The item's default quantity is passed to the purchase listener as the coin cost.
            final int costInCoins = item.defaultQuantity;
            final UndoTurnPurchaseListener purchaseCoinsAction =
                    new UndoTurnPurchaseListener(this, item, player, costInCoins);
            final RewardedAdUndoListener watchAdAction = new RewardedAdUndoListener(this, item);
            final UndoTurnShopAction openTokenShop = new UndoTurnShopAction(this, player, item);

            // The starting layout shows coins on button1 and the ad on button3, with the token
            // shop on button2 hidden. The checks below may change this.
            button1Visible = true;
            button2Visible = false;
            button3Visible = true;
            button1.setIcon(ui.icons.getIcon(10));
            button2.setIcon(ui.icons.getIcon(114));
            button3.setIcon(ui.icons.getIcon(413));
            button1.setActionListener(purchaseCoinsAction);
            button2.setActionListener(openTokenShop);
            button3.setActionListener(watchAdAction);
            button1.setText(getText(147) + ". " + getText(1335));
            button2.setText(getText(1335));
            button3.setText(getText(147) + ". " + getText(1096));

            // If a purchase is allowed, button1 stays and is highlighted. Otherwise button1 is
            // hidden and the token shop on button2 is shown in its place.
            if (PurchaseManager.canUndoTurn(player)) {
                ui.setHighlighted(button1, true);
                ui.setHighlighted(button2, false);
            } else {
                button1Visible = false;
                button2Visible = true;
                ui.setHighlighted(button1, false);
                // The ad button stays, highlighted, only if the undo placement can show. Otherwise
                // it hides and button2 is highlighted, so a player who can neither buy nor watch
                // an ad sees only the shop button.
                if (AdManager.canShowPlacement(AdManager.AdPlacement.REWARDED_PLACEMENT_UNDO_TURN)) {
                    ui.setHighlighted(button3, true);
                } else {
                    button3Visible = false;
                    ui.setHighlighted(button2, true);
                }
            }
        }
    }
}
