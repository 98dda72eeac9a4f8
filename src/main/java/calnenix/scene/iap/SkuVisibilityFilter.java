/*
 * Shop item predicate whose checks run in a fixed order, with the first match deciding the result.
 */
package calnenix.scene.iap;

import calnenix.game.session.PlayerInfo;
import calnenix.reward.shop.ShopItem2;

class SkuVisibilityFilter implements SkuFilter<ShopItem2> {
	final ShopScene owner;

	SkuVisibilityFilter(final ShopScene shopScene) {
		owner = shopScene;
	}

	@Override
	public boolean accepts(ShopItem2 sku) {
		// With this setting on, every item returns false before any other check runs.
		if (owner.canvas.settings.showAllShopItems)
			return false;
		// Requires an exact flags value, not a bit test, together with the given right on the
		// logged-in player.
		if (sku.flags == 256L && owner.canvas.loggedPlayer.hasRights(4503599627370496L))
			return true;
		if (sku.isHidden()) {
			return true;
		}
		// the undo token depends on the infinite undo item
		if (sku == ShopItem2.UNDO_TURN_TOKEN)
			return ShopItem2.UNDO_TURN_INFINITE.isAllowedBy((PlayerInfo) owner.canvas.loggedPlayer);
		return false;
	}
}
