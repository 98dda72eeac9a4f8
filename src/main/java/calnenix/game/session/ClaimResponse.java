/*
 * Carries the result of a reward claim: the shop item granted, how many, and how long until the
 * next reward can be claimed. Fields are final once built, and EMPTY is one shared default
 * instance.
 */
package calnenix.game.session;

import java.util.concurrent.TimeUnit;

import calnenix.reward.shop.ShopItem2;

public class ClaimResponse {
    public static final ClaimResponse EMPTY;
    public final ShopItem2 sku;
    public final int quantity;
    public final long millisBeforeNextReward;

    @Override
    public String toString() {
        return "ClaimResponse{sku=" + this.sku + ", quantity=" + this.quantity + ", millisBeforeNextRewardAvailable=" + this.millisBeforeNextReward + '}';
    }

    static {
        EMPTY = new ClaimResponse();
    }

    /**
     * Default values are quantity 0 of GIFT_TO_PLAYER, with the next reward one day away, which is
     * 86,400,000 ms.
     */
    public ClaimResponse() {
        this.sku = ShopItem2.GIFT_TO_PLAYER;
        this.quantity = 0;
        this.millisBeforeNextReward = TimeUnit.DAYS.toMillis(1);
    }

    public ClaimResponse(ShopItem2 sku, int quantity, long millisBeforeNextReward) {
        this.sku = sku;
        this.quantity = quantity;
        this.millisBeforeNextReward = millisBeforeNextReward;
    }
}
