/*
 * Keeps one static read cursor and one static write cursor over byte arrays, so callers set buffer
 * and offset before each use and share them across the program. Bounds checks only run on the
 * emulator and only print a stack trace.
 */
package calnenix.audio;

import app.GameCanvas;

public class DataBuffer {

	public static byte[] readBuffer;
	public static int readOffset;

	/**
	 * Legge dati dall'array di bytes, ed incrementa l'offset.
	 */
	public static int readInt() {
		checkReadBounds(4);

		// Big-endian: the first byte is left unmasked so it carries the sign; bytes FF FF FF FE
		// give -2, and readOffset advances by 4.
		final byte[] a = readBuffer;
		return (a[readOffset++] << 24)
				| (a[readOffset++] & 0xff) << 16
				| (a[readOffset++] & 0xff) << 8
				| (a[readOffset++] & 0xff);
	}

	private static void checkReadBounds(int count) {
		if (app.GameCanvas.isEmulator()) {
			if (readBuffer == null)
				new Exception("sourceData has not been initialized").printStackTrace();
			else if (readOffset+count>readBuffer.length)
				new Exception("data to be read is larger than sourceData at sourceOffset ="+readOffset).printStackTrace();
			else if (readOffset<0)
				new Exception("sourceOffset is invalid "+readOffset).printStackTrace();
		}
	}

	public static byte[] writeBuffer;
	public static int writeOffset;

	/**
	 * Scrive dati nell'array di bytes, ed incrementa l'offset.
	 */
	public static void writeInt(int value) {
		checkWriteBounds(4);
		final byte[] a = writeBuffer;
		// Big-endian too, e.g. 0x01020304 writes 01 02 03 04; writeOffset ends 4 past its start.
		a[writeOffset] = (byte) (value >> 24);
		a[++writeOffset] = (byte) (value >> 16);
		a[++writeOffset] = (byte) (value >> 8);
		a[++writeOffset] = (byte) value;
		++writeOffset;
	}

	private static void checkWriteBounds(int count) {
		if (GameCanvas.isEmulator()) {
			if (writeBuffer == null)
				new Exception("targetData has not been initialized").printStackTrace();
			else if (writeOffset+count>writeBuffer.length)
				new Exception("data to be written is larger than targetData at targetOffset ="+writeOffset).printStackTrace();
			else if (writeOffset<0)
				new Exception("targetOffset is invalid "+writeOffset).printStackTrace();
		}
	}

}
