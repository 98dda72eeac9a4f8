package app.resource;

public class Base64Codec {
	private static char[] chunkBuffer;
	private static byte[] encodeTable;
	private static byte[] decodeTable;

	public static void appendBase64(byte [] dataBuffer, StringBuilder out){
		int length = dataBuffer.length;
		if(length == 0)
			return;
		// Worst-case output length is ceil(length/3)*4, so 5 bytes give 8 chars.
		int maxBase64CharsLength = ((((length-1) / 3) + 1) << 2);
		out.ensureCapacity(out.length() + maxBase64CharsLength);
		if (encodeTable == null) {
			encodeTable = new byte[64];
			String sixChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
			for (int n = 0; n < 64; ++n)
				encodeTable[n] = (byte) sixChars.charAt(n);
		}
		if (chunkBuffer == null) {
			chunkBuffer = new char[4];
		}
		int remainderStartIndex = (length / 3) * 3;
		//append whole triplets without padding
		for (int i = 0; i < remainderStartIndex; i++) {
			// i is advanced twice inside this expression and once by the loop, so each pass
			// consumes three bytes.
			int threeBytes = ((dataBuffer[i++] & 0xFF) << 16) | ((dataBuffer[i++] & 0xFF) << 8) | (dataBuffer[i] & 0xFF);
			//map four 6-bit groups to chars
			chunkBuffer[0] = (char) encodeTable[(threeBytes >>> 18) & 0x3F];
			chunkBuffer[1] = (char) encodeTable[(threeBytes >>> 12) & 0x3F];
			chunkBuffer[2] = (char) encodeTable[(threeBytes >>> 6) & 0x3F];
			chunkBuffer[3] = (char) encodeTable[(threeBytes) & 0x3F];
			out.append(chunkBuffer);
		}
		//append remainder with padding
		int remainderLen = length - remainderStartIndex; //1 or 2
		if (remainderLen > 0) {
			// The leftover bits are shifted so they fill 18 bits and split into three 6-bit
			// groups. One byte 0xFF gives 0x3FC00, which yields groups 63 and 48 and encodes as
			// "/w==".
			int threeBytes = ((dataBuffer[remainderStartIndex] & 0xFF) << 10);
			if (remainderLen == 2) {//2 bytes
				threeBytes |= ((dataBuffer[length-1] & 0xFF) << 2);
			}
			//map 6-bit groups to chars
			chunkBuffer[0] = (char) encodeTable[(threeBytes >> 12)];
			chunkBuffer[1] = (char) encodeTable[(threeBytes >>> 6) & 0x3F];
			chunkBuffer[2] = (remainderLen == 2) ? (char) encodeTable[threeBytes & 0x3F] : '=';
			chunkBuffer[3] = '=';
			out.append(chunkBuffer);
		}
	}
	
	public static String encode(String text){
		byte[] dataBuffer;
		try{
			dataBuffer = text.getBytes("UTF-8");
		}catch(Exception e){
			e.printStackTrace();
			dataBuffer = text.getBytes();
		}
		return encode(dataBuffer);
	}

	public static String encode(byte [] dataBuffer){
		StringBuilder out = new StringBuilder(((((dataBuffer.length-1) / 3) + 1) << 2));
		appendBase64(dataBuffer, out);
		return out.toString();
	}

	public static byte[] decode(String text){
		return decode(text.getBytes());
	}
	
	public static byte[] decode(byte[] encoded) {
		if (decodeTable == null) {
			// The table covers ASCII only, so every input byte is masked with 0x7f. '=' maps to 0
			// and counts as an alphabet sign.
			decodeTable = new byte[128];
			for (int n = 0; n < 128; ++n) {
				decodeTable[n] = (byte) ((n >= 'A' && n <= 'Z') ? n - 'A'
						: ((n >= 'a' && n <= 'z') ? n - 'a' + 26
								: ((n >= '0' && n <= '9') ? n - '0' + 52 : -1)));
			}
			decodeTable['='] = 0;// mark padding sign
			decodeTable['+'] = 62;
			decodeTable['/'] = 63;
		}

		int encodedLength = encoded.length;
		// count signs outside the base64 alphabet
		int packetLength = 0;
		// Bytes that map to -1, such as whitespace, are counted here so the length check below can
		// ignore them.
		for (int n = 0; n < encodedLength; ++n) {
			if (decodeTable[encoded[n] & 0x7f] < 0)
				++packetLength;
		}

		// rough encodedLength includes redundant signs like spaces
		encodedLength -= packetLength;

		// If the number of alphabet signs is not a multiple of 4, the input is rejected
		// instead of being decoded.
		if (encodedLength % 4 != 0) // every base64 string has n*4 signs length
			throw new IllegalArgumentException("base64 input length is not a multiple of 4");

		// sum padding ('=') signs
		int padding = 0;
		int k = encoded.length;
		// This scans backwards from the end, counting '=' and skipping other non-data bytes until
		// it reaches a positive table value.
		while (k > 1) { // loop ends during data signs
			if (decodeTable[encoded[--k] & 0x7f] > 0) {
				break;
			} else if (encoded[k] == '=') {
				++padding;
			}
		}

		// Eight signs with one '=' decode to 48/8 - 1 = 5 bytes.
		packetLength = ((encodedLength * 6) >> 3) - padding;
		byte[] dataBuffer;
		dataBuffer = new byte[packetLength];

		for (int dst = 0, src = 0; dst < packetLength;) {
			int _3bytes = 0;
			// Non-alphabet bytes are skipped until four 6-bit values are gathered. Padding
			// contributes zero bits.
			for (int l = 0; l < 4; ++src) {
				byte b = decodeTable[encoded[src] & 0x7f];
				if (b >= 0) {
					_3bytes |= b << (18 - l * 6);
					++l;
				}
			}
			dataBuffer[dst++] = (byte) (_3bytes >> 16); // first byte
			// In the last group, bytes beyond packetLength come from padding and are dropped.
			if (dst < packetLength) {
				dataBuffer[dst++] = (byte) (_3bytes >> 8); // second byte
				if (dst < packetLength) {
					dataBuffer[dst++] = (byte) (_3bytes); // third byte
				}
			}
		}
		return dataBuffer;
	}

}
