package calnenix.tournament.request;

import app.collections.IntList;
import calnenix.command.ServerCommand;

public class ParseStringCommand extends ServerCommand {

    public IntList parsedResult = new IntList();


    public ParseStringCommand() {
        super((byte) 81);
        retryTextId = 901;
    }


    @Override
    public boolean isResponseValid() {
        // Without the tag this returns false and parsedResult keeps its previous value, an empty
        // list unless set before.
        xmlParser.setInput(response);
        if (xmlParser.seekTag((short) 6, 2)) {
            String text = xmlParser.getAttributeValue((short) 255);
            parsedResult = IntList.parseString(text);
            return true;
        } else {

            return false;
        }
    }

}
