/*
 * Lets the player reveal a daily challenge solution, either by watching a rewarded ad or by paying
 * a token cost. createButtons hides confirm and relabels cancel, turns button3 into the watch
 * option and button1 into the buy option, and disables button2 when the rewarded placement cannot
 * show.
 */
package calnenix.scene.games;

import app.AppContext;
import app.scene.Scene;
import calnenix.AdManager;
import calnenix.game.session.Game;
import calnenix.game.session.PlayerCounters;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.MoreButtonsDialogScene;

public class DailyChallengeSolutionDialogScene extends MoreButtonsDialogScene {
    final Game game;
    private final Scene parentScene;

    public DailyChallengeSolutionDialogScene(Game aGame, Scene parentScene1) {
        super(1444, 1445);
        this.game = aGame;
        parentScene = parentScene1;
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        final PlayerCounters player = this.canvas.loggedPlayer;
        this.showConfirm = false;
        this.useWideIcon = false;
        cancelButton.setText(getText(150));

        if (!AdManager.canShowPlacement(AdManager.AdPlacement.REWARDED_PLACEMENT_SHOW_SOLUTION)) {
            // Only button2 is disabled here; button3 still opens ConfirmWatchSolutionAction.
            this.button2.enabled.set(false);
        }

        final ShopItem2 item = ShopItem2.UPLOAD_MAP_TOKEN;
        final BuyUnicoinsAction slowBuy = new BuyUnicoinsAction(this, item, player);
        final BuySolutionAction fastBuy = new BuySolutionAction(this, item, player);
        this.adsAvailable = AppContext.get().getPlatformFacade().isAdAvailable();
        this.button3.setIconPicture(platform.iconSheet.getGob(413));
        this.button3.setText(getText(147) + ". " + getText(1096));
        this.button3.setClickHandler(new ConfirmWatchSolutionAction(this));
        this.button3Visible = true;

        this.button1.setIconPicture(platform.iconSheet.getGob(102));
        // The label shows the item's token cost as a negative number followed by a fixed symbol.
        this.button1.setText(getText(147) + ". -" + item.getTokenCost() + " \u2852");
        // When the player can afford one unit, the purchase goes through BuyUnicoinsAction;
        // otherwise through BuySolutionAction.
        if (item.canAfford(1, player)) {
            this.button1.setClickHandler(slowBuy);
        } else {
            this.button1.setClickHandler(fastBuy);
        }
        platform.setHighlighted(this.button1, true);
    }
}
