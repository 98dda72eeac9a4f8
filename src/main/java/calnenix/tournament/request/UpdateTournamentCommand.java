/*
 * Holds a list of tournaments and, from the server's reply, copies a per-tournament value into
 * registeredCount of each matching tournament in that list. isResponseValid seeks the reply's
 * container tag, and readTournamentUpdates then walks its children.
 */
package calnenix.tournament.request;

import java.util.ArrayList;

import calnenix.command.ServerCommand;
import calnenix.scene.tournament.Tournament;
import calnenix.wbxml.WbxmlReader;

public class UpdateTournamentCommand extends ServerCommand {

    private final ArrayList<Tournament> tournaments;

    public UpdateTournamentCommand(ArrayList<Tournament> t) {
        super((byte) 48);
        tournaments = t;

        retryTextId = 902;
    }

    /**
     * Reads tags until the end tag of the tag current on entry, or the end of the document. Each
     * tag 242 updates every tournament with its id, and tournaments the reply omits keep their
     * value.
     */
    private void readTournamentUpdates(WbxmlReader reader) {
        short parentTagCode = reader.getTagCode();

        boolean conditions = true;
        while (conditions) {
            int event = reader.nextTag();

            if (reader.matchesTag(event, (short) 242)) {
                int id = reader.getAttributeInt((short) 3);
                int phase = reader.getAttributeInt((short) 256);
                for (int i = 0; i < tournaments.size(); ++i) {
                    Tournament t = tournaments.get(i);

                    if (t.id == id) {
                        t.registeredCount = phase;
                    }
                }
            }
            else if (reader.isEndTagOf(event, parentTagCode)) {
                conditions = false;
            }
            else if (event == 1) { // end of document
                conditions = false;
            }
        }
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);

        if (xmlParser.seekTag((short) 255, 3) == false) {
            return false;
        }

        readTournamentUpdates(xmlParser);

        return true;
    }

}
