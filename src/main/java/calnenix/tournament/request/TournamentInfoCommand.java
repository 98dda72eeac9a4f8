package calnenix.tournament.request;

import calnenix.command.ServerCommand;
import calnenix.scene.tournament.Tournament;

public class TournamentInfoCommand extends ServerCommand {

    public Tournament tournament;


    public TournamentInfoCommand(Tournament t) {
        super((byte) 55);

        tournament = t;
        retryTextId = 322;
    }


    @Override
    protected g.a.h_2 buildRequest() {
        g.a.h_2 msg = createMessage(id);
        g.a.i builder = addMainElement(msg);
        addIntChild(builder, (short) 261, tournament.getId().intValue());
        // Sends the whole tournament as JSON text alongside its id.
        addTextChild(builder, (short) 263, tournament.toJSON().rb());

        return msg;
    }


    @Override
    public boolean isResponseValid() {

        // Any response is accepted and nothing is read back.
        return true;
    }

}
