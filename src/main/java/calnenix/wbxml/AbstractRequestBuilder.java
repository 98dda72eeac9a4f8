/*
 * Builds request messages as trees of MessageBuilder elements, naming each element by turning a
 * numeric tag code into a short letter-and-digit name with decodeTagName. The constructor reads
 * the canvas, app version, platform data and two system properties once. Then createMessage
 * (through buildRequest) makes a Request root with a pairs child that holds the request type,
 * optional login data and those client fields. Subclasses decide through includeLoginInfo whether
 * login data goes in, and they add their own content under the element that getBody appends to
 * that root. The helpers turn booleans, ints and longs into strings, so every value ends up as a
 * child's text or an attribute string.
 */
package calnenix.wbxml;

import app.AppContext;
import app.platform.PlatformServices;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;

public abstract class AbstractRequestBuilder implements TagNames {
   protected final UiFactory appContext;

   public final CalneNixCanvas canvas;

   protected final String appVersion;

   protected final byte platformType;

   protected final String osVersion;

   protected final String language;

   protected final char platformCode;

   /**
    * Everything is read once here, so later changes to the canvas version or platform data are not
    * seen by this builder. System.getProperty gives null for an unset property, and that null is
    * what buildRequest later passes to addTextChild.
    */
   public AbstractRequestBuilder() {
      appContext = UiFactory.getInstance();
      canvas = appContext.canvas;
      PlatformServices platform = AppContext.get().getPlatformFacade();
      this.appVersion = canvas.appVersion;
      this.platformType = platform.getNetworkType();
      this.platformCode = platform.getLetterCode();
      language = System.getProperty("tbs.games.iso639");
      osVersion = System.getProperty("tbs.games.os.version");
   }

   /**
    * Appends the new element before returning it, so callers can keep nesting under the returned
    * node.
    */
   protected MessageBuilder addChild(MessageBuilder parent, final short tagCode) {
      MessageBuilder node = createElement(tagCode);
      parent.appendChild(node);
      return node;
   }

   /**
    * Needs a message whose root is already set, as createMessage does. Each call appends another
    * element with code 6; it does not look for an existing one.
    */
   protected MessageBuilder addMainElement(Message message) {
      return addChild(message.getRootElement(), (short) 6);
   }

   protected MessageBuilder getBody(Message message) {
      return addMainElement(message);
   }

   /**
    * Booleans are sent as "1" or "0", which WbxmlReader.getBoolean reads back as non-zero or zero.
    */
   protected MessageBuilder addBooleanChild(MessageBuilder parent, final short name, final boolean v) {
      return addTextChild(parent, name, v ? "1" : "0");
   }

   public void setBooleanAttribute(MessageBuilder element, final short name, final boolean v) {
      String attributeName = decodeTagName(name);
      String attributeValue = v ? "1" : "0";
      element.setAttribute(attributeName, attributeValue);
   }

   protected abstract boolean includeLoginInfo();

   protected MessageBuilder addIntChild(MessageBuilder parent, final short name, final int v) {
      return addTextChild(parent, name, Integer.toString(v));
   }

   protected MessageBuilder addInt(MessageBuilder parent, short name, int v) {
      return addIntChild(parent, name, v);
   }

   public void setIntAttribute(MessageBuilder element, final short name, final int v) {
      String attributeName = decodeTagName(name);
      String attributeValue = Integer.toString(v);
      element.setAttribute(attributeName, attributeValue);
   }

   public void addAttribute(MessageBuilder element, short name, int v) {
      setIntAttribute(element, name, v);
   }

   public void addAttribute(MessageBuilder element, short name, String v) {
      setStringAttribute(element, name, v);
   }

   protected MessageBuilder addLongChild(MessageBuilder parent, final short name, long v) {
      return addTextChild(parent, name, Long.toString(v));
   }

   public void setLongAttribute(MessageBuilder element, short name, long v) {
      String attributeName = decodeTagName(name);
      String attributeValue = Long.toString(v);
      element.setAttribute(attributeName, attributeValue);
   }

   protected MessageBuilder addTextChild(MessageBuilder parent, short name, String v) {
      MessageBuilder node = addChild(parent, name);
      node.setText(v);
      return node;
   }

   /**
    * A null value adds no attribute at all.
    */
   public void setStringAttribute(MessageBuilder element, short name, String v) {
      if (v != null) {
         element.setAttribute(decodeTagName(name), v);
      }
   }

   protected MessageBuilder createElement(short tag) {
      String name = decodeTagName(tag);
      return new MessageBuilder(name);
   }

   protected Message createMessage(byte pageRequestType) {
      return buildRequest(pageRequestType);
   }

   /**
    * The pairs element gets the request type first, then the login data when includeLoginInfo is
    * true, then the client fields. The canvas is fetched from UiFactory again here, so the player
    * id and login code are those current at call time, and a null login code is sent as "0".
    */
   protected Message buildRequest(final byte pageRequestType) {
      Message message = new Message();
      MessageBuilder Request = createElement((short) 0);
      MessageBuilder RequestPairs = addChild(Request, (short) 1);
      addIntChild(RequestPairs, (short) 3, pageRequestType);
      if (includeLoginInfo()) {
         CalneNixCanvas canvas = UiFactory.getInstance().canvas;
         addIntChild(RequestPairs, (short) 5, canvas.loggedPlayer.id);
         String loginCode = canvas.loginCode;
         addTextChild(RequestPairs, (short) 4, loginCode != null ? loginCode
                  : "0");
      }
      addTextChild(RequestPairs, (short) 294, appVersion);
      addIntChild(RequestPairs, (short) 296, platformType);
      // platformCode is a char widened to int, so the letter is sent as its character code; for
      // example 'A' becomes "65".
      addIntChild(RequestPairs, (short) 297, platformCode);
      addTextChild(RequestPairs, (short) 295, osVersion);
      addTextChild(RequestPairs, (short) 300, language);
      message.setRootElement(Request);
      return message;
   }

   // 52 codes per row: 26 lower case letters, then 26 upper case letters
   private static short codeBase = 52;

   /**
    * Splits the code into a row (tagCode / 52) and a position within that row. Positions 0-25 map
    * to 'a'-'z' and 26-51 to 'A'-'Z', and rows above 0 append row-1 as a decimal suffix. For
    * example, 30 gives row 0, position 30 and so 'E', while 60 gives row 1, position 8 and so
    * "i0".
    */
   public static void appendTagName(StringBuilder result, short tagCode) {
      short factor = (short) (tagCode / codeBase);
      short base = (short) (tagCode % codeBase);
      if (base < (codeBase / 2))
         base += 'a';
      else {
         base += 'A';
         base -= (codeBase / 2);
      }
      result.append((char) base);
      if (factor > 0) {
         factor--;
         // factor is a short, so append writes it as a decimal number, not as a character.
         result.append(factor);
      }
   }

   public static String decodeTagName(short tagCode) {
      StringBuilder result = new StringBuilder(2);
      appendTagName(result, tagCode);
      return result.toString();
   }

   /**
    * Reverses appendTagName for names of one or two characters, reading the second character as a
    * digit d that adds 52*(d+1). For example "i0" gives 8 + 52 = 60, and "E" is below 'a' so it
    * gives 69-65+26 = 30. Null or empty input gives -1.
    */
   public static short encodeTagName(String tagName) {
      if (tagName == null || tagName.length() == 0)
         return -1;
      short length = (short) tagName.charAt(0);
      short factor = 0;
      if (tagName.length() == 2)
         factor = (short) (codeBase * (((short) (tagName.charAt(1) - 48)) + 1));

      short result;
      if (length >= 'a')
         result = (short) (length - 'a');
      else
         result = (short) (length - 'A' + codeBase / 2);
      result += factor;
      return result;
   }
}
