/*
 * Handler for the third difficulty button. It logs value 2, closes the sub-scene and sets HARD.
 * selectDifficulty then notifies the listener, so the panel text and the map selection update.
 */
package calnenix.scene.menu.offline;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.ai.bot.Mission;

class HardDifficultyAction implements InputHandler {
    final SelectDifficultyLevelMenuScene scene;

    HardDifficultyAction(SelectDifficultyLevelMenuScene selectDifficultyLevelMenuScene) {
        this.scene = selectDifficultyLevelMenuScene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        this.scene.logEventWithValue("SET_DIFFICULTY", "value", 2L);
        this.scene.discard();
        this.scene.selectDifficulty(Mission.Difficulty.HARD);
    }
}
