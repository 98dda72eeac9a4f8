/*
 * Sends command byte 32 with the game id and unitIndex under tag 5. The reply is not read, so the
 * command always succeeds, queueing a save request for an active game and refreshing the
 * current-games scene.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.command.ServerCommand;

public class UnitRemoveCommand extends ServerCommand {

    protected final Game game;
    private final int unitIndex;

    public UnitRemoveCommand(Game game, int unitIndex) {
        super((byte) 32);
        this.game = game;
        this.retryTextId = 335;
        this.unitIndex = unitIndex;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder xml = getBody(message);
        addInt(xml, (short) 13, game.id);
        addInt(xml, (short) 5, unitIndex);
        return message;
    }

    @Override
    public boolean isResponseValid() {
        // The save request comes before the scene refresh and is skipped for a game that is no
        // longer active.
        if (game.isActive()) {
            GameLauncher.buildSaveRequest(game);
        }
        canvas.currentGamesScene.onUpdate();
        return true;
    }
}
