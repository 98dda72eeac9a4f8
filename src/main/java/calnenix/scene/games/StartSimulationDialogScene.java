/*
 * A dialog offered before starting a simulation of a game, with its content chosen by one flag on
 * the logged player. With the flag, the plain OK button starts the simulation. Without it, the
 * standard buttons are hidden and three extra buttons offer a subscription shop, a coin purchase
 * or bank shop, and a rewarded ad. Each action gets this dialog.
 */
package calnenix.scene.games;

import tbs.scene.input.InputHandler;
import calnenix.game.session.Game;
import calnenix.game.session.PlayerCounters;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.MoreButtonsDialogScene;

public class StartSimulationDialogScene extends MoreButtonsDialogScene {
    final Game game;

    public StartSimulationDialogScene(Game game) {
        super(1890, 1889);
        this.game = game;
        // The base confirm handler is cleared, and createButtons attaches handlers to the buttons
        // directly.
        setConfirmListener((InputHandler) null);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        final PlayerCounters player = canvas.loggedPlayer;

        // Players with this flag get only relabelled OK and Cancel buttons, and the method returns
        // before any paid option is built.
        if (player.hasFlag(256L)) {
            okButton.setActionListener(new SimulationStartedAction(this));
            okButton.setText(getText(147));
            cancelButton.setText(getText(148));
            return;
        }

        final ShopItem2 item = ShopItem2.UPLOAD_MAP_TOKEN;
        // Create click listeners.
        final WatchAdForSimulationAction simulateAd = new WatchAdForSimulationAction(this);
        final OpenBankShopAction purchaseCoins = new OpenBankShopAction(this);
        final BuySolutionWithCoinsAction purchaseCoinsAction = new BuySolutionWithCoinsAction(this, item, player);
        final OpenSubscriptionShopAction openVteShop = new OpenSubscriptionShopAction(this);

        // All three standard buttons are hidden, leaving the close button plus button1, button2
        // and button3.
        cancelVisible = okVisible = neutralVisible = false;
        setShowCloseButton(true);

        button1Visible = true;
        button1.setIcon(ui.icons.getIcon(418));
        button1.setText(getText(1874));
        button1.setActionListener(openVteShop);

        button3Visible = true;
        button3.setIcon(ui.icons.getIcon(10));
        // The label shows the token cost. A cost of 5 gives text 147, then ". -5 ", then a fixed
        // symbol.
        button3.setText(getText(147) + ". -" + item.getTokenCost() + " \u2852");
        // If the player can afford one token, button3 buys it with coins. Otherwise button3 opens
        // the bank shop instead.
        if (item.canAfford(1, player)) {
            button3.setActionListener(purchaseCoinsAction);
        } else {
            button3.setActionListener(purchaseCoins);
        }

        button2Visible = true;
        button2.setIcon(ui.icons.getIcon(413));
        button2.setText(getText(147) + ". " + getText(1096));
        button2.setActionListener(simulateAd);

        // Only button1, the subscription shop option, is highlighted.
        ui.setHighlighted(button1, true);
    }
}
