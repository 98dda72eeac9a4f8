/*
 * Wraps either a platform billing product or an in-game shop item behind one Product2 interface,
 * delegating each query to whichever one was supplied. getSortKey and getLabel rank and tag the
 * items for the store display.
 */
package calnenix.reward.shop;

import app.platform.billing.Product2;
import app.platform.billing.Sku;
import calnenix.audio.UiFactory;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.scene.iap.PurchaseManager;

public class ShopItem implements Product2 {
    private final Sku platformItem;
    private final ShopItem2 gameItem;

    /**
     * A product that is neither Sku nor ShopItem2 leaves both fields null, so isPlatformItem and
     * isGameItem both return false.
     */
    public ShopItem(Product2 product) {
        this.platformItem = product instanceof Sku ? (Sku) product : null;
        this.gameItem = product instanceof ShopItem2 ? (ShopItem2) product : null;
    }

    // Upper bits hold the display group, lower 16 bits the item's ordinal.
    public int getSortKey() {
        // Platform items use their own index, with no group bits.
        if (isPlatformItem()) {
            return this.platformItem.getIndex();
        }
        // The first matching test sets the group: available to the logged player gives 3, undo
        // tokens -2, disabled 2, on sale 0, the gem exchange -1, new 0, and anything else keeps 1.
        int group = 1;
        if (isAvailableFor(UiFactory.getCanvas().loggedPlayer)) {
            group = 3;
        } else if (this.gameItem == ShopItem2.UNDO_TURN_100_TOKENS || this.gameItem == ShopItem2.UNDO_TURN_TOKEN) {
            group = -2;
        } else if (!this.gameItem.isEnabled()) {
            group = 2;
        } else if (getLabel() == ProductBadge.SALE) {
            group = 0;
        } else if (this.gameItem == ShopItem2.UNIGEMS_TO_100COINS_EXCHANGE) {
            group = -1;
        } else if (getLabel() == ProductBadge.NEW) {
            group = 0;
        }
        // For example, group 3 with ordinal 5 gives 196,613, and group -2 with ordinal 5 gives
        // -131,067. Numeric order therefore compares the group first, as long as ordinals stay
        // below 65,536.
        return (group << 16) | this.gameItem.ordinal();
    }

    public Sku getPlatformItem() {
        return this.platformItem;
    }

    public ShopItem2 getGameItem() {
        return this.gameItem;
    }

    public ProductBadge getLabel() {
        ShopItem2 shopItem2;
        if (isPlatformItem()) {
            return PurchaseManager.getPromoBadge(getSku());
        }
        // A token cost below the default marks a sale, which takes precedence over the showInStore
        // check.
        if (this.gameItem.defaultTokenCost > this.gameItem.tokenCost) {
            return ProductBadge.SALE;
        }
        shopItem2 = this.gameItem;
        if (shopItem2.showInStore) {
            return ProductBadge.NEW;
        }
        return null;
    }

    @Override
    public String getSku() {
        return isPlatformItem() ? this.platformItem.getSku() : this.gameItem.getSku();
    }

    public String getTitle() {
        return isPlatformItem() ? this.platformItem.getTitle() : this.gameItem.getTitle();
    }

    /**
     * Only a platform item can be a subscription.
     */
    @Override
    public boolean isOnSale() {
        return isPlatformItem() && this.platformItem.isOnSale();
    }

    public boolean isPlatformItem() {
        return this.platformItem != null;
    }

    public boolean isGameItem() {
        return this.gameItem != null;
    }

    public boolean isEnabled() {
        return isPlatformItem() ? this.platformItem.isEnabled() : this.gameItem.isEnabled();
    }

    public boolean isAvailableFor(Player player) {
        if (isPlatformItem()) {
            return false;
        }
        // Assumes the player is a PlayerInfo; the cast throws ClassCastException for any other
        // Player.
        return getGameItem().isAllowedBy((PlayerInfo) player);
    }
}
