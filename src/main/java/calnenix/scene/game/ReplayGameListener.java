/*
 * Pointer handler that requests the saved game for the result scene's game update counter;
 * DeepLinkMapCallback starts that game once the request completes.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.map.SavedGameRequest;

class ReplayGameListener implements InputHandler {
    final GameResultScene this$0;
    final GameResultScene resultScene;

    ReplayGameListener(GameResultScene this$0, GameResultScene resultScene) {
        this.this$0 = this$0;
        this.resultScene = resultScene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 source) {
        SavedGameRequest gameRequest = new SavedGameRequest(this$0.game.updateCounter);
        gameRequest.addListener(new DeepLinkMapCallback(this, gameRequest));
        gameRequest.showOrSend();
    }
}
