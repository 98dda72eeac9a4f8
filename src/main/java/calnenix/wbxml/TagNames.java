/*
 * Declares no members; builders implement it and WbxmlReader.getTagName searches it.
 */
package calnenix.wbxml;

public interface TagNames {
}
