/*
 * Pull parser for WBXML bytes. setInput reads the header, leaves the string table in place and
 * positions the reader at the body; after that each next() call sets the current event (type,
 * tagCode, text, attributes, depth). readToken decodes one token using readStartTag,
 * readAttributes, readInlineString and readStringRef, and next() joins adjacent text and entity
 * tokens into one text event. Tag names become short codes via
 * AbstractRequestBuilder.encodeTagName, and a stack of those codes lets END tokens report which
 * element they close. The seek, skip and attribute helpers build on next() and nextTag() for
 * callers that walk a known layout.
 */
package calnenix.wbxml;

import app.AppContext;
import app.resource.Base64Codec;
import app.collections.IntMap;
import app.collections.PrimitiveArrays;
import app.util.text.StringUtils;
import bytes.codec.ByteArrayReader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class WbxmlReader {
   private ByteArrayReader input;

   /**
    * -2 means no byte is buffered; -1 is treated as end of input.
    */
   private int peekedByte = -2;

   private int version;

   private IntMap<String> stringCache;

   private boolean useTagNames = true;

   /**
    * Nesting level of the current element: a start tag raises it, and it drops only when the token
    * after an end tag is read, so an end event still reports its element's level.
    */
   private int depth;

   private short tagCode;

   /**
    * tagStack[depth-1] holds the code of the innermost open element.
    */
   private short[] tagStack;

   private byte[] data;

   /**
    * dataStart and dataLength bound the string table inside data; STR_T offsets are relative to
    * dataStart.
    */
   private int dataStart;

   private int dataLength;

   private int attributeCount;

   private String[] attributes;

   private PrintStream out;

   /**
    * emptyElementPending makes the next readToken report an end tag without reading input;
    * whitespaceOnly tells nextTag whether the last text may be skipped.
    */
   private boolean emptyElementPending, whitespaceOnly;

   private String[] nameTable, valueTable, tagTable;

   // 1 end of document, 2 start tag, 3 end tag, 4 text, 6 entity reference
   private int type;

   private String text;

   private short lastPrintedTag;

   private void readToken() {
      // The decrement happens one token after the END, so depth still matched the closed element
      // while that end event was current.
      if (type == 3 && depth > 0) {
         depth--;
      }
      if (emptyElementPending) {
         type = 3;
         emptyElementPending = false;
         return;
      }
      text = null;
      tagCode = -1;
      int i = peekByte();
      while (i == 0) {
         peekedByte = -2;
         i = peekByte();
      }
      peekedByte = -2;
      if (i == -1) {
         type = 1;
         return;
      } else {
         switch (i) {

         case 1: // END
            type = 3;
            // An END with no open element reports code -1.
            tagCode = depth > 0 ? tagStack[depth - 1] : -1;
            break;

         case 3: // STR_I
            type = 4;
            text = readInlineString();
            break;

         case 2: // ENTITY
            type = 6;
            char c = (char) readInt();
            text = "" + c;
            // The code comes from encoding "#" followed by the decimal character value.
            tagCode = AbstractRequestBuilder.encodeTagName("#" + (int) c);
            break;

         case 67: // PI is skipped
            break;

         // extensions and opaque data are not supported
         case 64:
         case 65:
         case 66:
         case 128:
         case 129:
         case 130:
         case 192:
         case 193:
         case 194:
         case 195:
            // type is set to 64 before the throw, so a caller that catches the exception sees that
            // type.
            type = 64;
            throw new RuntimeException();

         case 131: // STR_T
            type = 4;
            text = readStringRef();
            break;

         default:
            readStartTag(i);
         }
      }
   }

   /**
    * Reads at most one byte ahead; setting peekedByte back to -2 consumes the buffered byte.
    */
   private int peekByte() {
      if (peekedByte == -2) {
         peekedByte = input.read();
      }
      return peekedByte;
   }

   /**
    * Reads attribute start codes until END (1). A name containing '=' splits into the attribute
    * name and the start of its value; for example "a=x" followed by STR_I "y" gives name "a" and
    * value "xy". Value tokens are appended until a byte that is not a value code, which starts the
    * next attribute or is the END. A name that cannot be resolved throws NullPointerException.
    */
   private void readAttributes() {
      StringBuilder sb;
      int i = readByte();
      while (i != 1) {
         while (i == 0) {
            i = readByte();
         }
         String name = lookupString(nameTable, i);
         if (name == null) {
            throw new NullPointerException();
         }
         int posEq = name.indexOf('=');
         if (posEq == -1) {
            sb = new StringBuilder();
         } else {
            sb = new StringBuilder(name.substring(posEq + 1));
            name = name.substring(0, posEq);
         }

         i = readByte();
         while (i > 128 || i == 0 || i == 2 || i == 3 || i == 131 || i >= 64 && i <= 66
                  || i >= 128 && i <= 130) {
            switch (i) {
            case 0:
               break;

            case 2: // ENTITY
               sb.append((char) readInt());
               break;

            case 3: // STR_I
               sb.append(readInlineString());
               break;

            case 64:
            case 65:
            case 66:
            case 128:
            case 129:
            case 130:
            case 192:
            case 193:
            case 194:
            case 195:
               throw new RuntimeException();

            case 131: // STR_T
               sb.append(readStringRef());
               break;

            default:
               sb.append(lookupString(valueTable, i));
            }
            i = readByte();
         }
         // Each attribute takes four slots: two fixed placeholders, then the name at +2 and the
         // value at +3, which is where getAttributeValue and printEvent read them.
         attributes = growStrings(attributes, attributeCount * 4 + 4);
         attributes[attributeCount * 4] = "";
         attributes[attributeCount * 4 + 1] = null;
         attributes[attributeCount * 4 + 2] = name;
         attributes[attributeCount * 4 + 3] = sb.toString();
         attributeCount++;
      }
   }

   private int readByte() {
      int result;

      result = input.read();

      return result;
   }

   public boolean nextBoolean() {
      next();
      return getBoolean();
   }

   public int nextInt() {
      next();
      return getInt();
   }

   public long nextLong() {
      next();
      return getLong();
   }

   public String nextString() {
      next();
      return text;
   }

   /**
    * Reads bytes up to a terminating 0 or end of input and decodes them as UTF-8. isAlnum stays
    * true only if every byte is 32 or less, and its value becomes whitespaceOnly.
    */
   private String readInlineString() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream(32);
      boolean isAlnum = true;
      while (true) {
         int ch = input.read();
         if (ch == 0 || ch == -1) {
            break;
         }
         if (ch > 32) {
            isAlnum = false;
         }
         baos.write(ch);
      }
      this.whitespaceOnly = isAlnum;
      byte[] b = baos.toByteArray();
      return Utf8Codec.decode(b);
   }

   /**
    * Multi-byte integer with 7 bits per byte, most significant byte first, and the high bit set on
    * every byte but the last. For example 0x81 0x20 gives (1<<7)|0x20 = 160. At end of input it
    * stops and returns what it has gathered so far.
    */
   private int readInt() {
      int result = 0;
      int i;
      do {
         i = readByte();
         if (i == -1) {
            break;
         }
         result = (result << 7) | (i & 0x7f);
      } while ((i & 0x80) != 0);
      return result;
   }

   /**
    * Returns the string-table text from the offset up to the next 0 or the table end. An offset
    * outside 0..dataLength gives null, and one equal to dataLength gives an empty string. For
    * example, with the table "ab\0cd\0" offset 3 gives "cd". Decoded strings are cached per offset
    * in a cache created on first use.
    */
   private String readStringRef() {
      int index = readInt();
      if (index < 0 || index > dataLength) {
         return null;
      }
      String s = null;
      if (stringCache == null) {
         stringCache = new IntMap<>(256);
      } else {
         s = stringCache.get(index);
      }

      if (s == null) {
         int i2 = index;
         while (i2 < dataLength && data[dataStart + i2] != 0) {
            i2++;
         }
         int length = i2 - index;
         s = Utf8Codec.decodeRange(data, dataStart + index, length);
         stringCache.put(index, s);
      }

      return s;
   }

   /**
    * The low six bits pick the tag, bit 0x80 means attributes follow and bit 0x40 means content
    * follows. Without 0x40 the element is empty, so the next readToken reports its end tag: byte
    * 0x05 gives a start and then at once an end, while 0xC5 reads attributes and then content.
    */
   private void readStartTag(int i) {
      type = 2;
      String tagName = lookupString(tagTable, i & 0x3f);
      tagCode = AbstractRequestBuilder.encodeTagName(tagName);
      attributeCount = 0;
      if ((i & 0x80) != 0) {
         readAttributes();
      }
      emptyElementPending = (i & 0x40) == 0;
      depth++;
      tagStack = growShorts(tagStack, depth);
      tagStack[depth - 1] = tagCode;
   }

   /**
    * The low seven bits minus 5 index the table, and 4 (localCode -1) means a string-table
    * reference read from input. A code out of range, a null table or a null entry gives null.
    */
   private String lookupString(String[] valueTable2, int code) {
      int localCode = (code & 0x7f) - 5;
      if (localCode == -1) {
         return readStringRef();
      }
      String value;
      if (localCode < 0 || valueTable2 == null || localCode >= valueTable2.length
               || (value = valueTable2[localCode]) == null) {
         return null;
      }
      return value;
   }

   /**
    * Returns the same array when it already holds need entries; otherwise it copies into an array
    * of need + 16, so need 20 on a 16-slot array gives 36 slots.
    */
   private String[] growStrings(String[] s, int need) {
      if (s.length >= need) {
         return s;
      }
      int newSize = need + 16;
      String[] revS = new String[newSize];
      System.arraycopy(s, 0, revS, 0, s.length);
      return revS;
   }

   private short[] growShorts(short[] s, int need) {
      if (s.length >= need) {
         return s;
      }
      int newSize = need + 16;
      short[] revS = new short[newSize];
      System.arraycopy(s, 0, revS, 0, s.length);
      return revS;
   }

   /**
    * Parses the text as an int with 0 as the default, so unparsable text reads as false.
    */
   public boolean getBoolean() {
      return getInt(0) != 0;
   }

   public int getDepth() {
      return depth;
   }

   public int getInt() {
      return getInt(0);
   }

   public int getInt(int dflt) {
      return StringUtils.parseInt(text, dflt);
   }

   public long getLong() {
      return getLongDefault(0L);
   }

   public long getLongDefault(long dflt) {
      return StringUtils.parseLongOrDefault(text, dflt);
   }

   public String getText() {
      return text;
   }

   public int getType() {
      return type;
   }

   public short getTagCode() {
      return tagCode;
   }

   /**
    * Writes the current event to out as indented XML-like text and returns at once when out is
    * null. A start tag always begins a new line, indented four spaces per level below the root. An
    * end tag stays on the same line only when it closes the last printed start tag, so leaf
    * elements print as <a>text</a>. Attributes are printed last first.
    */
   public void printEvent() {
      if (out == null) {
         return;
      }
      if (type == 2 || type == 3) {
         if (type == 2 || lastPrintedTag != tagCode) {
            out.println();
            for (int i = 1; i < depth; i++) {
               out.print("    ");
            }
         }
         if (type == 2) {
            lastPrintedTag = tagCode;
            String tagName = useTagNames ? getTagName(tagCode) : AbstractRequestBuilder.decodeTagName(tagCode);
            out.print("<" + tagName);
            for (int i = (attributeCount << 2) - 4; i >= 0; i -= 4) {
               short attributeName = AbstractRequestBuilder.encodeTagName(attributes[i + 2]);
               String v = attributes[i + 3];
               String n = useTagNames ? getTagName(attributeName) : AbstractRequestBuilder.decodeTagName(tagCode);
               out.print(" " + n + "='" + v + "'");
            }
            out.print(">");
         } else if (type == 3) {
            String tagName = useTagNames ? getTagName(tagCode) : AbstractRequestBuilder.decodeTagName(tagCode);
            out.print("</" + tagName + ">");
            // Closing the element with code 0 also ends the line.
            if (tagCode == 0) {
               out.println();
            }
         }
      }
      if (type == 4) {
         if (text != null) {
            out.print(text);
         }
      }
   }

   /**
    * Asks AppContext.findConstantName for the TagNames constant with this value, passing "" as the
    * fallback argument.
    */
   public String getTagName(int tagCodeParam) {
      return AppContext.findConstantName(TagNames.class, tagCodeParam, "");
   }

   /**
    * Returns one event and joins adjacent text tokens. The reported type is the smallest token
    * type read during the call, and types above 4 (an entity read alone) are reported as text. For
    * example, STR_I "ab" then ENTITY 99 stores "ab" on the first pass and appends "c" on the
    * second, so the event is text "abc".
    */
   public int next() {
      whitespaceOnly = true;
      int eventType = 9999;
      do {
         // Keeps the text gathered so far, because readToken clears text.
         String newText = text;
         readToken();
         if (type < eventType) {
            eventType = type;
         }
         // An entity read first is not reported yet; reading goes on so it can be joined with the
         // text that follows.
         if (eventType > 5) {
            continue;
         }
         if (eventType >= 4) {
            if (newText != null) {
               if (text != null) {
                  newText += text;
               }
               this.text = newText;
            }

            // keep merging while more text-like tokens follow
            int i = peekByte();
            // These are the entity, STR_I and STR_T codes plus the literal tag forms; a literal is
            // read as a start tag, which then becomes the reported event.
            if (i == 2 || i == 3 || i == 4 || i == 68 || i == 196 || i == 131 || i == 132) {
               continue;
            }
         }
         break;
      } while (true);
      type = eventType;
      if (type > 4) {
         type = 4;
      }
      if (debugPrint) {
         printEvent();
      }
      return type;
   }

   public static boolean debugPrint;

   /**
    * Advances one event and skips one more when that event is whitespace-only text; at end of
    * document it does nothing. Every next() sets whitespaceOnly to true and only an inline string
    * with a byte above 32 lowers it, so STR_T or entity text is skipped here too.
    */
   public int nextTag() {
      if (type != 1) {
         next();
         if (type == 4 && whitespaceOnly) {
            next();
         }
      }
      return type;
   }

   /**
    * When the next event is text, returns it and moves one event further, usually onto the closing
    * tag; otherwise returns "" and stays on that event.
    */
   public String nextText() {
      String result;
      next();
      if (type == 4) {
         result = getText();
         next();
      } else {
         result = "";
      }
      return result;
   }

   /**
    * Clears all buffers, tables and event state; setInput calls it, so one reader can parse
    * several documents in turn.
    */
   public void reset() {
      out = null;
      data = null;
      nameTable = null;
      valueTable = null;
      tagTable = null;
      stringCache = null;
      depth = 0;
      tagStack = null;
      attributeCount = 0;
      attributes = null;
      peekedByte = -2;
      version = 0;
      tagCode = -1;
      text = null;
      type = 0;
      emptyElementPending = false;
      whitespaceOnly = false;
   }

   /**
    * Must run before next(). Skips the first byte and reads a multi-byte value, reading one more
    * when that value is 0; it then skips another value and reads the string-table length. The
    * table stays in data from dataStart; a negative length or one past the remaining bytes is
    * clamped to what remains, so 10 remaining bytes with a declared length of 50 give 10. input
    * then jumps past the table, so the next read is the body.
    */
   public void setInput(byte[] data) {
      reset();
      this.data = data;
      tagStack = new short[16];
      attributes = new String[16];
      this.input = new ByteArrayReader(data);
      readByte();
      version = readInt();
      if (version == 0) {
         readInt();
      }
      readInt();
      dataLength = readInt();
      dataStart = this.input.offset;
      int available = Math.max(0, data.length - dataStart);
      if (dataLength < 0 || dataLength > available) {
         dataLength = available;
      }
      this.input.offset += dataLength;
   }

   /**
    * Tests the type passed in, not the stored one, together with the stored tagCode.
    */
   public boolean matchesTag(int tag, short tagCodeParam) {
      return tag == 2 && tagCode == tagCodeParam;
   }

   public boolean isEndOfDocument() {
      return type == 1;
   }

   /**
    * Walks with nextTag until a start tag with this code at depthToSeek (the root is depth 1, and
    * -1 means any depth), and returns false once the document ends. Every event passed over is
    * consumed.
    */
   public boolean seekTag(short tagCodeParam, int depthToSeek) {
      int tag;
      do {
         tag = nextTag();
         if (matchesTag(tag, tagCodeParam) && (depthToSeek == -1 || depth == depthToSeek)) {
            return true;
         }
      } while (tag != 1);
      return false;
   }

   /**
    * An absent, empty or unparsable value gives the default.
    */
   public long getAttributeLongOr(short attribute, long defaultValue) {
      String s = getAttributeValue(attribute);
      long result = defaultValue;
      if (s != null && s.length() > 0) {
         try {
            result = Long.parseLong(s);
         } catch (Exception e) {
         }
      }
      return result;
   }

   /**
    * Searches from the last attribute back, comparing encoded names, so with duplicate names the
    * last one wins; returns null when the attribute is absent.
    */
   public String getAttributeValue(short attribute) {
      for (int i = (attributeCount << 2) - 4; i >= 0; i -= 4) {
         String attributeName = attributes[i + 2];
         short attributeCode = AbstractRequestBuilder.encodeTagName(attributeName);
         if (attributeCode == attribute) {
            return attributes[i + 3];
         }
      }
      return null;
   }

   /**
    * Consumes events up to an end tag with this code and returns true there, or returns false at
    * end of document; an end tag with that code at any depth matches.
    */
   public boolean skipUntilTag(short tagCodeParam) {
      int tag = nextTag();
      while (!isEndTagOf(tag, tagCodeParam) && tag != 1) {
         tag = nextTag();
      }
      return tag != 1;
   }

   public boolean isStartTag(short name) {
      return type == 2 && name == tagCode;
   }

   public boolean isEndTagNamed(short name) {
      return type == 3 && tagCode == name;
   }

   /**
    * On a start tag this checks the enclosing element, because depth already counts the current
    * one; depth must be at least 2.
    */
   public boolean isParentTag(short tag) {
      return matchesStackTag(depth - 1, tag);
   }

   public boolean isFinished() {
      return type == 1;
   }

   public boolean isStartTagNamed(short tag) {
      return type == 2 && tag == tagCode;
   }

   public int getAttributeIntOr(short attribute, int defaultValue) {
      String s = getAttributeValue(attribute);
      return StringUtils.parseInt(s, defaultValue);
   }

   /**
    * stackDepth is 1-based: 1 is the root element.
    */
   public boolean matchesStackTag(int stackDepth, short tag) {
      if (tagStack[stackDepth - 1] == tag) {
         return true;
      }
      return false;
   }

   public boolean isTagNamed(short tag) {
      return seekTag(tag, -1);
   }

   public int getAttributeInt(short attribute) {
      return getAttributeIntOr(attribute, 0);
   }

   public boolean getAttributeBoolean(short attribute) {
      return getAttributeIntOr(attribute, 0) != 0;
   }

   /**
    * Base64-decodes the value and unpacks its bits; returns null when the attribute is absent.
    */
   public boolean[] getAttributeBooleanArray(short attribute) {
      boolean[] result = null;
      String value = getAttributeValue(attribute);
      if (value != null) {
         result = PrimitiveArrays.unpackBits(Base64Codec.decode(value));
      }
      return result;
   }

   public boolean isEndTagOf(int tag, short tagCode) {
      return tag == 3 && this.tagCode == tagCode;
   }

   public long getAttributeLong(short attribute) {
      return getAttributeLongOr(attribute, 0L);
   }
}
