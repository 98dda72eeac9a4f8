/*
 * Fetches a player list under command 77 and parses the response, appending each player element to
 * a public list.
 */
package calnenix.net.request;

import java.util.ArrayList;
import java.util.List;

import calnenix.game.session.Player;
import calnenix.command.ServerCommand;

public class PlayerListRequest
        extends ServerCommand {
    public final List<Player> players;

    public PlayerListRequest() {
        super((byte) 77);
        this.players = new ArrayList<>();
    }

    @Override
    public boolean isResponseValid() {
        this.xmlParser.setInput(this.response);

        // Fails when the parser cannot reach tag 6 with argument 2.
        if (!this.xmlParser.seekTag((short) 6, 2)) {
            return false;
        }

        // Read every player element, skipping other tags, until the end of the document
        while (true) {
            int tag = this.xmlParser.nextTag();
            if (this.xmlParser.matchesTag(tag, (short) 59)) {
                // Each tag 59 is handed to readPlayers, which appends into players; the list is
                // never cleared, so a repeated call accumulates duplicates.
                PlayerInfoRequest.readPlayers(this.xmlParser, this.players);
                continue;
            }
            // Tag value 1 is the only exit, so parsing ends only when the parser reports it.
            if (tag == 1) {
                return true;
            }
        }
    }
}
