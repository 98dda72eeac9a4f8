/*
 * Sends the logged player's accept or decline under command byte 7, with the seat position and,
 * only when accepting, tag 68 set to 1. For an active game the reply is parsed into a
 * PendingAnswer, its invitation state is applied to the seat through applyAnswer, and a
 * GameRefreshRequest is executed. An inactive game only returns true.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.InvitationState;
import calnenix.command.ServerCommand;
import calnenix.account.GameRefreshRequest;

public class PendingAnswerCommand extends ServerCommand {

    private final Game game;
    private final GamePlayer seatInfo;
    private final boolean accepted;

    public PendingAnswerCommand(Game game, boolean accepted) {
        super((byte) 7);
        this.game = game;
        // The seat is taken once here and reused by both buildRequest and isResponseValid.
        this.seatInfo = game.getLoggedPlayer();
        this.accepted = accepted;
        // The retry text depends on the choice: 332 when accepting, 333 when declining.
        this.retryTextId = (accepted ? 332 : 333);
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder builder = getBody(message);
        addInt(builder, (short) 13, game.id);
        addInt(builder, (short) 143, seatInfo.position);
        if (accepted) {
            addInt(builder, (short) 68, 1);
        }
        return message;
    }

    @Override
    public boolean isResponseValid() {
        if (game.isActive()) {
            PendingAnswer answer = parseAnswer();
            if (answer != null) {
                applyAnswer(seatInfo, answer.answer);
            }

            new GameRefreshRequest(game).execute();
        }
        return true;
    }

    private PendingAnswer parseAnswer() {
        PendingAnswer result = null;
        xmlParser.setInput(response);
        // Returns null unless the reply starts with tag 48. state is read from attribute 3, but
        // isResponseValid uses only answer.
        if (xmlParser.isTagNamed((short) 48)) {
            result = new PendingAnswer();
            result.state = Game.GameState.fromId(xmlParser.getAttributeInt((short) 3));
            result.answer = InvitationState.fromIndex(xmlParser.getAttributeInt((short) 214));
        }
        return result;
    }

    static class PendingAnswer {

        Game.GameState state;
        InvitationState answer;
    }

    public static void applyAnswer(GamePlayer seatInfo, InvitationState answer) {
        // Any other answer leaves the seat's alliance unchanged. An offer waiting for this
        // player's answer is the peace notice the pause menu answers.
        if (answer == InvitationState.PENDING_ANSWER || answer == InvitationState.REJECTED_PENDING_NOTIFICATION) {
            seatInfo.alliance = answer;
            seatInfo.game.peaceNoticeReceived = answer == InvitationState.PENDING_ANSWER;
        }
    }
}
