/*
 * Finishes a claim request for GiftClaimScene: on success with a gift item it optionally pushes a
 * coin-rain scene sized by the quantity, sets a race-specific result flash on the parent scene and
 * logs the negated quantity as an analytics event. setup is called in every case to redraw the
 * panel.
 */
package calnenix.scene.game;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.audio.UiFactory;
import calnenix.game.ui.GameResultFlash;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.account.CoinRainScene;

class RewardCallback implements CommandListener {

    final GiftClaimScene outer;
    final boolean showRain;

    RewardCallback(GiftClaimScene outer, boolean showRain) {
        this.outer = outer;
        this.showRain = showRain;
    }


    @Override
    public void onComplete(boolean success) {
        if (success && (this.outer.player.handicap.sku == ShopItem2.GIFT_TO_PLAYER)) {
            if (this.showRain) {
                CoinRainScene.RainPreset preset = CoinRainScene.RainPreset.forAmount(this.outer.player.handicap.quantity, 0);
                SceneManager.pushScene(new CoinRainScene(preset));
            }
            this.outer.parentScene.topLayer = new GameResultFlash(this.outer.player.race);
            UiFactory.getCanvas().spookyAnalyticsJSONObject.logEvent("GAME_REWARD", -this.outer.player.handicap.quantity, 1);
        }
        this.outer.setup();
    }


}
