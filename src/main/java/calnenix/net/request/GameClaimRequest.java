/*
 * Builds a claim message for one game and, when the reply holds the expected root element, marks
 * the current-turn player's reward as claimed, stores the time limit read from the reply and
 * refreshes the current-games scene. buildRequest always sends the game id and adds the mission
 * state index only for tutorial games. isResponseValid runs the parent check before it parses
 * anything.
 */
package calnenix.net.request;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.RewardState;
import calnenix.online.request.GameRequest;

public class GameClaimRequest extends ShopRequest {

    public final Game game;

    public GameClaimRequest(Game game) {
        super((byte) 0x47);
        this.game = game;
    }

    @Override
    protected Message buildRequest() {
        Message m = createMessage(id);
        MessageBuilder root = addMainElement(m);
        setIntAttribute(root, (short) 13, game.id);
        if (game.isTutorial()) {
            setIntAttribute(root, (short) 0x16E, game.missionState.index);
        }
        return m;
    }

    @Override
    public boolean isResponseValid() {
        if (!super.isResponseValid()) {
            return false;
        }
        xmlParser.setInput(response);
        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }
        // The player is looked up when the response arrives, not when the request was built, so
        // the reply goes to whoever holds the turn at that moment.
        GamePlayer myPlayer = game.getCurrentTurnPlayer();
        myPlayer.availability = RewardState.CLAIMED; // mark as claimed
        myPlayer.handicap = GameRequest.readTimeLimit(xmlParser);
        canvas.currentGamesScene.onUpdate();
        return true;
    }
}
