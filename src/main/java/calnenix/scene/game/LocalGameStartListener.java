/*
 * When the start control receives input, the map or mission selection scene is removed if it is
 * present, and the race selection scene is discarded. The session is then saved through the
 * canvas's local game persister, the settings are saved, and a game is created from the settings
 * and shown in its in-game scene.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameLauncher;
import calnenix.scene.menu.offline.SelectMapOrMissionScene;

class LocalGameStartListener implements InputHandler {
    final SelectLocalGameRacesScene outer;

    LocalGameStartListener(SelectLocalGameRacesScene parent) {
        outer = parent;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 dispatchTarget) {
        // The settings are saved before the game is created, so the chosen session and editor mode
        // are stored even though the selection scenes are gone.
        SceneManager.removeOptionalSceneOfClass(SelectMapOrMissionScene.class);
        outer.discard();
        outer.canvas.localGamePersister.save(outer.settings.session, outer.settings.editorMode);
        outer.settings.save();
        GameLauncher.create(outer.settings).showInGameScene();
    }
}
