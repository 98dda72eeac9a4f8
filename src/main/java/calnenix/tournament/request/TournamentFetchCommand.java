/*
 * Requests one tournament by id and builds a Tournament from the JSON object in the text reply,
 * leaving tournament null if parsing fails.
 */
package calnenix.tournament.request;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import calnenix.command.TextResponseCommand;
import calnenix.scene.tournament.Tournament;

public class TournamentFetchCommand extends TextResponseCommand {

    public Tournament tournament;

    private final int tournamentId;

    public TournamentFetchCommand(int id) {
        super((byte) 54);
        tournamentId = id;
        retryTextId = 322;
    }

    @Override
    public boolean onTextResponse(String text) {
        try {
            // A reply that is not a JSON object fails the cast here and is reported as invalid by
            // the false below.
            tournament = Tournament.fromJson((JSONObject) new JSONParser().parse(text));

            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    protected protocol.message.Message buildRequest() {
        protocol.message.Message msg = createMessage(id);
        protocol.message.MessageBuilder builder = addMainElement(msg);
        addIntChild(builder, (short) 261, tournamentId);

        return msg;
    }

}
