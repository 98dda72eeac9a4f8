/*
 * On pointer input, opens the shop purchase flow for a gift to the game's other player, found from
 * the logged player's id.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GamePlayer;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

class GiftAction implements InputHandler {
    final GameResultScene scene;
    
    GiftAction(GameResultScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 src) {
        GamePlayer otherSeat = scene.game.findOtherPlayer(scene.canvas.loggedPlayer.id);
        // If no other player is found, the flow gets a null recipient.
        ShopScene.openPurchaseFlow(ShopItem2.GIFT_TO_PLAYER, null, otherSeat != null? otherSeat.player : null);
    }
}
