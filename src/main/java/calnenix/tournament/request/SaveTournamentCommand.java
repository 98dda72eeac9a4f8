/*
 * Sends a tournament's id and its full JSON form to the server; any response counts as valid, and
 * nothing from the reply is written back to the tournament.
 */
package calnenix.tournament.request;

import calnenix.command.ServerCommand;
import calnenix.scene.tournament.Tournament;

public class SaveTournamentCommand extends ServerCommand {

    public Tournament tournament;


    public SaveTournamentCommand(Tournament t) {
        super((byte) 55);

        tournament = t;
        retryTextId = 322;
    }


    @Override
    protected protocol.message.Message buildRequest() {
        protocol.message.Message msg = createMessage(id);
        protocol.message.MessageBuilder builder = addMainElement(msg);
        addIntChild(builder, (short) 261, tournament.getId().intValue());
        addTextChild(builder, (short) 263, tournament.toJSON().toJSONString());

        return msg;
    }


    @Override
    public boolean isResponseValid() {

        return true;
    }

}
