/*
 * Saves, loads and deletes byte arrays addressed by file name or by integer record number.
 */
package app.platform;

public interface PersistentStorage {
	boolean saveRecord(int nr, byte[] binaryData);
	boolean saveFile(String name, byte[] fileBytes);
	boolean deleteFile(String localName);
	boolean deleteRecord(int nr);
	byte[] loadRecord(int nr);
	byte[] loadFile(String name);
}
