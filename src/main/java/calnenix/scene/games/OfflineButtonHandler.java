package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.offline.OfflineGameMenuScene;

/**
 * Button of the offline section: opens the menu for a new offline game.
 */
class OfflineButtonHandler implements InputHandler {
    final GameCategoryList.GameCategoryItem item;

    OfflineButtonHandler(GameCategoryList.GameCategoryItem item) {
        this.item = item;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        SceneManager.pushScene(new OfflineGameMenuScene());
    }
}
