/*
 * Part of the game server stand-in (stubs/server): a small local replacement for the game's
 * server. The client posts each command as XML text, root "a" holding the header "b" (command
 * id, player id, login code, versions) and the body "g"; this file reads it.
 */
package server;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Request {
    final int command;
    final int playerId;
    final String loginCode;
    /** The command's own fields; an empty element when the client sent none. */
    final Element body;

    private Request(int command, int playerId, String loginCode, Element body) {
        this.command = command;
        this.playerId = playerId;
        this.loginCode = loginCode;
        this.body = body;
    }

    /**
     * @param queryCommand the cmd parameter of the URL, used when the header has none
     */
    static Request parse(byte[] data, int queryCommand) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new ByteArrayInputStream(data));
        Element root = doc.getDocumentElement();
        Element header = child(root, Codes.HEADER);
        int command = toInt(text(header, Codes.COMMAND), queryCommand);
        int playerId = toInt(text(header, Codes.PLAYER_ID), 0);
        String loginCode = text(header, Codes.LOGIN_CODE);
        Element body = child(root, Codes.BODY);
        if (body == null) {
            body = doc.createElement(Codes.name(Codes.BODY));
        }
        return new Request(command, playerId, loginCode, body);
    }

    static Element child(Element parent, int code) {
        if (parent == null) {
            return null;
        }
        String name = Codes.name(code);
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    static List<Element> children(Element parent, int code) {
        List<Element> list = new ArrayList<Element>();
        if (parent == null) {
            return list;
        }
        String name = Codes.name(code);
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The text of the first child with this code, or null without one. */
    static String text(Element parent, int code) {
        Element e = child(parent, code);
        return e == null ? null : e.getTextContent();
    }

    static int intText(Element parent, int code, int defaultValue) {
        return toInt(text(parent, code), defaultValue);
    }

    static String attr(Element e, int code) {
        if (e == null) {
            return null;
        }
        String name = Codes.name(code);
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    static int intAttr(Element e, int code, int defaultValue) {
        return toInt(attr(e, code), defaultValue);
    }

    String text(int code) {
        return text(body, code);
    }

    int intText(int code, int defaultValue) {
        return intText(body, code, defaultValue);
    }

    long longText(int code, long defaultValue) {
        String s = text(code);
        try {
            return s == null ? defaultValue : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static int toInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
