/*
 * Handles a tap that toggles a game's archive state. It closes the current scene and logs an
 * event. An unarchived game is then archived by sending a request straight away, while an archived
 * game first gets a confirmation dialog before it is removed from the archives.
 */
package calnenix.audio;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;
import calnenix.net.map.GameArchiveRequest;
import calnenix.scene.games.RemoveGameFromArchivesConfirmationDialogScene;

class ArchiveGameListener implements InputHandler {

    final UiFactory uiFactory;
    final Scene scene;
    final Game game;

    ArchiveGameListener(UiFactory uiFactory, Scene scene, Game game) {
        this.uiFactory = uiFactory;
        this.scene = scene;
        this.game = game;
    }

    @Override
    public void onInput(PointerEvent aPe, Sprite2 aWidget) {
        scene.discard();
        if (!game.archived) {
            scene.logEvent("ARCHIVE_GAME");
            new GameArchiveRequest(game.id, true).showOrSend();
        } else {
            scene.logEvent("REMOVE_GAME_FROM_ARCHIVES");
            SceneManager.pushScene(new RemoveGameFromArchivesConfirmationDialogScene(game, null));
        }
    }
}
