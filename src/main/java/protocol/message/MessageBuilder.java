package protocol.message;

import java.util.ArrayList;

/**
 * One element of an outgoing request: a name, attributes in the order set, an optional text and
 * child elements.
 */
public class MessageBuilder {
    private final String name;
    private final ArrayList<String> attributes = new ArrayList<String>(4);
    private final ArrayList<MessageBuilder> children = new ArrayList<MessageBuilder>(4);
    private String text;

    public MessageBuilder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void appendChild(MessageBuilder child) {
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public MessageBuilder getChild(int index) {
        return children.get(index);
    }

    /**
     * Setting an attribute again replaces its value.
     */
    public void setAttribute(String name, String value) {
        for (int i = 0; i < attributes.size(); i += 2) {
            if (attributes.get(i).equals(name)) {
                attributes.set(i + 1, value);
                return;
            }
        }
        attributes.add(name);
        attributes.add(value);
    }

    public int getAttributeCount() {
        return attributes.size() / 2;
    }

    public String getAttributeName(int index) {
        return attributes.get(index * 2);
    }

    public String getAttributeValue(int index) {
        return attributes.get(index * 2 + 1);
    }

    /**
     * A null text writes an empty element.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
