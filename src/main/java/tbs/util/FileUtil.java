/*
 * Reads whole files into byte arrays, looping over InputStream.read until the buffer is full.
 */
package tbs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	public static void readFully(InputStream inputStream, byte[] data) throws IOException {
		int totalBytes = 0;
		do {
			int numBytes = inputStream.read(data, totalBytes, data.length - totalBytes);
			if (numBytes==-1) {
				throw new IOException("Unexepected EOF reached at offset " + totalBytes + " on total of " + data.length);
			}
			// A read may return fewer bytes than asked, so the offset advances by each count until
			// all data.length bytes arrive. An empty array exits after a single zero-length read.
			if ((totalBytes += numBytes)<data.length) {
				continue;
			}
			break;
		} while (true);		
	}

	/**
	 * Read File Content in Byte Array from File
	 * @param file
	 */
	public static byte[] readFileBytes(File file) throws IOException {
		byte[] data;
		FileInputStream fileInputStream = new FileInputStream(file);
		try {
			// The buffer size comes from file.length() cast to int, and readFully throws if the
			// file yields fewer bytes.
			data = new byte[(int)file.length()];
			FileUtil.readFully(fileInputStream, data);
		} finally {
			fileInputStream.close();
		}
		return data;
	}
}
