/*
 * Asks the server for a game's player state under command byte 3 and reads the players into the
 * game. On success a game that has not started is moved to PLAYING and a save request is queued.
 * When the read fails, only the current-games scene is refreshed.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.command.ServerCommand;
import calnenix.net.game.GameStateRequest;

public class PlayingStateCommand extends ServerCommand {

    private final Game game;

    public PlayingStateCommand(Game game) {
        super((byte) 3);
        this.retryTextId = 324;
        this.game = game;
    }

    private void refreshScene() {
        canvas.currentGamesScene.onUpdate();
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder stream = getBody(message);
        addInt(stream, (short) 13, game.id);
        return message;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);
        // A reply that does not start with tag 59 fails at once, without refreshing the scene.
        if (!xmlParser.isTagNamed((short) 59)) {
            return false;
        }
        // read player details
        boolean done = GameStateRequest.readPlayers(xmlParser, game);
        if (done) {
            if (game.isNotStarted()) {
                // a game that was still pending is now playing
                game.state = Game.GameState.PLAYING;
            }
            GameLauncher.buildSaveRequest(game);
        } else {
            refreshScene();
        }
        return done;
    }
}
