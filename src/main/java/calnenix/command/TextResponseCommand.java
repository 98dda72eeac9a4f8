/*
 * Command whose reply counts as valid only if element 263 is found; the token after that element
 * is read and passed as text to onTextResponse, whose result decides validity.
 */
package calnenix.command;

public abstract class TextResponseCommand extends ServerCommand {

    public TextResponseCommand(byte id) {
        super(id);
    }

    @Override
    public final boolean isResponseValid() {
        xmlParser.setInput(this.response);
        if (!xmlParser.seekTag((short) 263, 3)) {
            return false;
        }

        xmlParser.next();
        return onTextResponse(xmlParser.getText());
    }

    /**
     * @param text text read after tag 263
     */
    public abstract boolean onTextResponse(String text);
}
