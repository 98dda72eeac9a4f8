package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.online.OnlineGameMenuScene;

/**
 * Button of the playable section: opens the menu for a new online game, with the player's game
 * limit and the number of games already in the section.
 */
class PlayableButtonHandler implements InputHandler {
    final GameCategoryList.GameCategoryItem item;

    PlayableButtonHandler(GameCategoryList.GameCategoryItem item) {
        this.item = item;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        GameCategoryList list = item.list;
        int maxGames = list.getCategoryCount(GameCategoryList.GameCategory.PLAYABLE);
        int openedGames = list.onEvent(GameCategoryList.GameCategory.PLAYABLE).size();
        SceneManager.pushScene(new OnlineGameMenuScene(maxGames, openedGames));
    }
}
