/*
 * Asks the server to archive one game, sending the game id and the warnWhenEmpty flag. ShopRequest
 * parses the reply and sets success. On success, an info dialog is pushed if the flag is set and
 * the archived list was empty, and then the games scene is refreshed.
 */
package calnenix.net.map;

import app.scene.SceneManager;

import protocol.message.MessageBuilder;
import protocol.message.Message;

import calnenix.net.request.ShopRequest;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.games.GameCategoryList;

public class GameArchiveRequest extends ShopRequest {

    private final int gameId;
    private final boolean warnWhenEmpty;

    public GameArchiveRequest(final int gameId, final boolean warnWhenEmpty) {
        super((byte) 37);

        this.gameId = gameId;
        this.warnWhenEmpty = warnWhenEmpty;
    }

    @Override
    protected Message buildRequest() {
        final Message msg = createMessage(id);
        final MessageBuilder root = addMainElement(msg);
        addIntChild(root, (short) 13, gameId);
        addBooleanChild(root, (short) 291, warnWhenEmpty);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        // The base parse returns false only when the reply has no tag-6 element. A failed shop
        // action still returns true there, so the work below is guarded by success and not by
        // clientAck.
        final boolean clientAck = super.isResponseValid();
        if (success) {
            // This check runs before onUpdate(), so it sees the archived list as it stood before
            // this reply.
            if (warnWhenEmpty && canvas.currentGamesScene.getGames(GameCategoryList.GameCategory.ARCHIVED).size() == 0) {
                final DialogScene dlg = DialogScene.createInfoDialogById(963);
                SceneManager.pushScene(dlg);
            }
            canvas.currentGamesScene.onUpdate();
        }

        return clientAck;
    }
}
