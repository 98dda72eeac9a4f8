/*
 * Part of the game server stand-in (stubs/server): a small local replacement for the game's
 * server, written from the client's own request builders and reply parsers. This file writes the
 * replies in the WBXML form the client's reader takes: tags and attribute names are literal
 * names from the string table, values and texts are inline strings.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Wbxml {

    private Wbxml() {
    }

    /** One element of a reply. Names are the client's short names ("a", "g", "N2", ...). */
    static final class Node {
        final String name;
        final Map<String, String> attributes = new LinkedHashMap<String, String>();
        final List<Node> children = new ArrayList<Node>();
        String text;

        Node(String name) {
            this.name = name;
        }

        Node attr(int code, Object value) {
            if (value != null) {
                attributes.put(Codes.name(code), String.valueOf(value));
            }
            return this;
        }

        Node text(Object value) {
            text = value == null ? null : String.valueOf(value);
            return this;
        }

        Node add(Node child) {
            children.add(child);
            return this;
        }

        /** Adds a child holding only a text. */
        Node add(int code, Object value) {
            return add(el(code).text(value));
        }
    }

    static Node el(int code) {
        return new Node(Codes.name(code));
    }

    /** The envelope every command reply has: root "a" holding the header "b" (the command) and the body "g". */
    static Node reply(int command, Node body) {
        return el(Codes.ROOT).add(el(Codes.HEADER).add(Codes.COMMAND, command)).add(body);
    }

    static byte[] encode(Node root) {
        StringTable table = new StringTable();
        ByteArrayOutputStream body = new ByteArrayOutputStream(256);
        writeNode(body, root, table);

        ByteArrayOutputStream out = new ByteArrayOutputStream(body.size() + table.size() + 8);
        out.write(0x03);            // version 1.3
        writeInt(out, 1);           // public id: unknown
        writeInt(out, 106);         // charset: UTF-8
        writeInt(out, table.size());
        byte[] strings = table.toByteArray();
        out.write(strings, 0, strings.length);
        byte[] content = body.toByteArray();
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    private static void writeNode(ByteArrayOutputStream out, Node node, StringTable table) {
        boolean hasAttributes = !node.attributes.isEmpty();
        boolean hasContent = node.text != null || !node.children.isEmpty();
        // LITERAL, with the attribute and content bits
        out.write(0x04 | (hasAttributes ? 0x80 : 0) | (hasContent ? 0x40 : 0));
        writeInt(out, table.indexOf(node.name));
        if (hasAttributes) {
            for (Map.Entry<String, String> a : node.attributes.entrySet()) {
                out.write(0x04);
                writeInt(out, table.indexOf(a.getKey()));
                writeInlineString(out, a.getValue());
            }
            out.write(0x01);
        }
        if (hasContent) {
            // A text is only written for an element without children, as the reader drops text
            // that stands before a child.
            if (node.text != null && node.children.isEmpty()) {
                writeInlineString(out, node.text);
            }
            for (Node child : node.children) {
                writeNode(out, child, table);
            }
            out.write(0x01);
        }
    }

    private static void writeInlineString(ByteArrayOutputStream out, String s) {
        out.write(0x03);
        byte[] b = s.replace('\0', ' ').getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
        out.write(0x00);
    }

    /** A multi-byte unsigned integer: 7 bits a byte, most significant first. */
    private static void writeInt(ByteArrayOutputStream out, int value) {
        byte[] buf = new byte[5];
        int i = buf.length;
        buf[--i] = (byte) (value & 0x7f);
        value >>>= 7;
        while (value != 0) {
            buf[--i] = (byte) (0x80 | (value & 0x7f));
            value >>>= 7;
        }
        out.write(buf, i, buf.length - i);
    }

    private static final class StringTable {
        private final Map<String, Integer> offsets = new LinkedHashMap<String, Integer>();
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();

        int indexOf(String s) {
            Integer offset = offsets.get(s);
            if (offset == null) {
                offset = data.size();
                offsets.put(s, offset);
                byte[] b = s.getBytes(StandardCharsets.UTF_8);
                data.write(b, 0, b.length);
                data.write(0);
            }
            return offset;
        }

        int size() {
            return data.size();
        }

        byte[] toByteArray() {
            return data.toByteArray();
        }
    }
}
