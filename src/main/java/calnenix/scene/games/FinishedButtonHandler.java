package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Button of the finished section, shown while a finished game has a reward to claim: claims it.
 */
class FinishedButtonHandler implements InputHandler {
    final GameCategoryList.GameCategoryItem item;

    FinishedButtonHandler(GameCategoryList.GameCategoryItem item) {
        this.item = item;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        item.list.openAvailableGame();
    }
}
