package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;

/**
 * Daily challenge button: opens the challenge dialog for the map the button was last built with.
 */
class DailyChallengeButtonHandler implements InputHandler {
    final GameCategoryList.GameCategoryItem item;

    DailyChallengeButtonHandler(GameCategoryList.GameCategoryItem item) {
        this.item = item;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        GameMap map = new GameMap(GameCategoryList.dailyMap);
        String title = item.list.getText(1428);
        SceneManager.pushScene(new DailyChallengeDialogScene(title, GameCategoryList.dailyMap.name, map));
    }
}
