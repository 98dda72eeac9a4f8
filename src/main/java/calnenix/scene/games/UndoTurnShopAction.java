/*
 * Input handler for the undo-turn confirmation. It closes the dialog, then either opens a purchase
 * of the undo item or pushes the shop's bank tab. A purchase gets a ShopReturnRunnable so the undo
 * request is shown again afterward.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;

import calnenix.game.session.Player;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

class UndoTurnShopAction implements InputHandler {

    final UndoTurnConfirmationDialogScene scene;
    final Player player;
    final ShopItem2 price;

    UndoTurnShopAction( UndoTurnConfirmationDialogScene scene, Player player, ShopItem2 price ) {
        this.scene = scene;
        this.player = player;
        this.price = price;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        scene.discard();
        // Purchase opens when getTeam() is strictly above the token cost, or whenever the bank is
        // disabled. For example, 50 against a cost of 50 goes to the bank tab when the bank is
        // enabled.
        if (player.getTeam() > price.getTokenCost() || !BuildConfig.isBankEnabled()) {
            ShopScene.openPurchase( price, new ShopReturnRunnable( this ) );
        } else {
            SceneManager.pushScene( new ShopScene( ShopScene.ShopTab.BANK ) );
        }
    }
}
