package protocol.message;

/**
 * One outgoing request document. Requests go to the server as XML text (see
 * protocol.xml.io.MessageWriter); only the replies are WBXML.
 */
public class Message {
    private MessageBuilder rootElement;

    public Message() {
    }

    public void setRootElement(MessageBuilder rootElement) {
        this.rootElement = rootElement;
    }

    public MessageBuilder getRootElement() {
        return rootElement;
    }

    /**
     * The header is the first child of the root, the element holding the command id and the login.
     */
    public MessageBuilder getHeader() {
        if (rootElement == null || rootElement.getChildCount() == 0) {
            return null;
        }
        return rootElement.getChild(0);
    }
}
