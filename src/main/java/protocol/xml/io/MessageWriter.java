/*
 * Serializes a Message's element tree into one XML string. write starts at the root, and
 * writeElement recurses depth first, emitting each element's attributes in their stored order,
 * then its escaped text, then its children. escape replaces the five XML special characters in
 * both text and attribute values. A message with no root yields an empty string.
 */
package protocol.xml.io;

import protocol.message.Message;
import protocol.message.MessageBuilder;

/**
 * Writes an outgoing request as XML text.
 */
public class MessageWriter {
    private final WriterConfig config;

    public MessageWriter(WriterConfig config) {
        this.config = config;
    }

    public String write(Message message) {
        StringBuilder out = new StringBuilder(256);
        if (message.getRootElement() != null) {
            writeElement(out, message.getRootElement());
        }
        return out.toString();
    }

    private void writeElement(StringBuilder out, MessageBuilder element) {
        out.append('<').append(element.getName());
        for (int i = 0; i < element.getAttributeCount(); i++) {
            out.append(' ').append(element.getAttributeName(i)).append("=\"");
            escape(out, element.getAttributeValue(i));
            out.append('"');
        }
        String text = element.getText();
        // An element with neither children nor text is self-closed, for example <a x="1"/>. An
        // empty-string text still gets a separate open and close tag, <a></a>.
        if (element.getChildCount() == 0 && text == null) {
            out.append("/>");
            return;
        }
        out.append('>');
        if (text != null) {
            escape(out, text);
        }
        // Text is always written before every child, so mixed content keeps its text first.
        for (int i = 0; i < element.getChildCount(); i++) {
            writeElement(out, element.getChild(i));
        }
        out.append("</").append(element.getName()).append('>');
    }

    private static void escape(StringBuilder out, String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
    }
}
