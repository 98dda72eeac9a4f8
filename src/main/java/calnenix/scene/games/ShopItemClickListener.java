/*
 * Reacts to a game chosen in the category list. Null is ignored, the upgrade entry suggests the
 * extra archive shop item, and any other game opens only if the list calls it selectable.
 */
package calnenix.scene.games;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Game;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

class ShopItemClickListener implements ValueObserver<Game> {
    final GameCategoryList list;

    ShopItemClickListener(final GameCategoryList list) {
        this.list = list;
    }

    @Override
    public void onValueChanged(final Game value) {
        if (value == null) {
            return;
        }
        // Identity comparison with the list's own upgrade entry.
        if (value == this.list.upgradeEntry) {
            ShopScene.suggestItem(ShopItem2.EXTRA_ARCHIVE);
        } else if (this.list.isSelectable(value)) {
            this.list.openGame(value);
        }
    }
}
