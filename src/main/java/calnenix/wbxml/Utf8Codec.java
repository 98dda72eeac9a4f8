/*
 * Converts between byte arrays and strings as UTF-8, and falls back to the platform default
 * charset if UTF-8 is reported unsupported; WbxmlReader decodes its inline and string-table text
 * with it.
 */
package calnenix.wbxml;

import java.io.UnsupportedEncodingException;

public class Utf8Codec {
   
   public static String decodeRange(byte[] bytes, int start, int length) {
      try {
         return new String(bytes, start, length, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         return new String(bytes, start, length);
      }
   }
   
   public static String decode(byte[] bytes) {
      return decodeRange(bytes, 0, bytes.length);
   }
   
   public static byte[] encode(String value) {
      try {
         return value.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         return value.getBytes();
      }
   }
}
