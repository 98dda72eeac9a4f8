/*
 * Asks the server to register a player in a tournament, either the caller or another given player,
 * with optional round and rating settings or a loan army size. buildRequest always sends the
 * tournament id, the negated assignSelf flag and the player id, then at most one group of extra
 * settings. On success the tournament's registeredCount is updated locally without reading the
 * reply.
 */
package calnenix.tournament.request;

import calnenix.command.ServerCommand;
import calnenix.scene.tournament.Tournament;

public class TournamentPlayerCommand extends ServerCommand {

    private final Tournament tournament;
    private final int assignedPlayerId;
    private final boolean assignSelf;
    private final int loanArmySize;

    /**
     * These defaults apply with the first and third constructors; the ratings are sent only when
     * roundCount is above 0.
     */
    public int roundCount = 0;
    public int minRating = 1550;
    public int maxRating = 1700;


    public TournamentPlayerCommand(Tournament t, int playerId, boolean self) {
        super((byte) 40);

        tournament = t;
        assignedPlayerId = playerId;
        assignSelf = self;
        loanArmySize = 0;

        retryTextId = 901;
    }

    public TournamentPlayerCommand(Tournament t, boolean self, int round, int minRank, int maxRank) {
        super((byte) 40);

        tournament = t;
        assignedPlayerId = -1;
        assignSelf = self;
        loanArmySize = 0;

        retryTextId = 901;

        roundCount = round;
        minRating = minRank;
        maxRating = maxRank;
    }

    public TournamentPlayerCommand(Tournament t, boolean self, int loanArmySize) {
        super((byte) 40);

        tournament = t;
        assignedPlayerId = -1;
        assignSelf = self;
        this.loanArmySize = loanArmySize;

        retryTextId = 901;
    }


    @Override
    protected protocol.message.Message buildRequest() {
        protocol.message.Message msg = createMessage(id);
        protocol.message.MessageBuilder builder = addMainElement(msg);

        addIntChild(builder, (short) 242, tournament.id);
        addBooleanChild(builder, (short) 254, !assignSelf);
        addIntChild(builder, (short) 211, assignedPlayerId);

        // Round settings take precedence, so loanArmySize is sent only when roundCount is 0 or
        // less.
        if (roundCount > 0) {
            addIntChild(builder, (short) 241, roundCount);
            addIntChild(builder, (short) 232, minRating);
            addIntChild(builder, (short) 233, maxRating);
        }
        else if (loanArmySize > 0) {
            addIntChild(builder, (short) 5, loanArmySize);
        }

        return msg;
    }

    @Override
    public boolean isResponseValid() {
        if (assignSelf) {
            // When assigning self, team-based tournaments store assignedPlayerId and others the
            // logged player's id; otherwise -1 is stored. With the two constructors that take no
            // player id, assignedPlayerId is -1.
            tournament.registeredCount = (tournament.isTeamBased() ? assignedPlayerId : canvas.loggedPlayer.id);
        }
        else {
            tournament.registeredCount = -1;
        }

        return true;
    }

}
