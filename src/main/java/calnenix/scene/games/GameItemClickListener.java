/*
 * Tap handler for one category list entry: a special offer entry opens the offer dialog, and any
 * other entry selects its own row.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.reward.shop.ShopItemState;
import calnenix.scene.iap.SpecialIapOfferDialogScene;

class GameItemClickListener implements InputHandler {
    final GameCategoryList.GameCategoryItem item;
    final GameCategoryList owner;

    GameItemClickListener(final GameCategoryList.GameCategoryItem categoryItem, final GameCategoryList list) {
        this.item = categoryItem;
        this.owner = list;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 target) {
        // Id -10 marks a special offer entry instead of a game
        if (this.item.currentGame.id == -10) {
            // The offer state is looked up in the logged player's replayGames by the entry's
            // offerId.
            final ShopItemState item = this.item.list.canvas.loggedPlayer.replayGames.get(this.item.currentGame.offerId);
            SceneManager.pushScene(new SpecialIapOfferDialogScene(item, true));
        } else {
            // With toggle selection on and this row already selected, the index is cleared to -1
            // first, so the next call is a real change even though the row ends up selected again.
            if (this.item.list.isToggleSelection() && this.item.list.categoryList.getSelectedIndex() == this.item.tag) {
                this.item.list.categoryList.setSelectedIndex(-1);
            }
            this.item.list.categoryList.setSelectedIndex(this.item.tag);
        }
    }
}
