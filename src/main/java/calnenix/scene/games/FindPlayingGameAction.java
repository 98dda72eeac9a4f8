package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.game.CreateCustomOnlineGameScene;

/**
 * Confirm button of the daily challenge: opens the setup of a game on the challenge map.
 */
class FindPlayingGameAction implements InputHandler {
    final DailyChallengeDialogScene scene;

    FindPlayingGameAction(DailyChallengeDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        OnlineGameSettings settings = new OnlineGameSettings(false);
        settings.map = scene.map;
        SceneManager.pushScene(new CreateCustomOnlineGameScene(settings));
    }
}
