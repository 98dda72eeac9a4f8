package calnenix.tournament.request;

import app.collections.IntList;
import calnenix.command.ServerCommand;

public class RegisteredTournamentsCommand extends ServerCommand {

    public IntList registeredIds = new IntList();


    public RegisteredTournamentsCommand() {
        super((byte) 81);
        retryTextId = 901;
    }


    @Override
    public boolean isResponseValid() {
        // Without the tag this returns false and registeredIds keeps its previous value, an empty
        // list unless set before.
        xmlParser.setInput(response);
        if (xmlParser.seekTag((short) 6, 2)) {
            String text = xmlParser.getAttributeValue((short) 255);
            registeredIds = IntList.parseString(text);
            return true;
        } else {

            return false;
        }
    }

}
