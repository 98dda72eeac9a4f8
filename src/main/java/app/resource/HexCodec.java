/*
 * Converts bytes into hex text, two characters per byte with the high nibble first. For example,
 * 0xA5 gives "a5", or "A5" when upperCase is set.
 */
package app.resource;

public class HexCodec {
	private static char[] hexDigits;
	public static boolean upperCase;

	public static void appendHex(byte [] data, StringBuilder out){
		out.ensureCapacity(out.length() + (data.length << 1));
		// The digit table is built once, on first use, so upperCase is read only then; a later
		// change has no effect.
		if(hexDigits == null){
			hexDigits = new char[16];
			int i;
			for(i=0;i<10;++i){
				hexDigits[i] = (char)('0' + i); //digit char
			}
			for(;i<16;++i){
				int chBase = upperCase ? 'A' : 'a'; //letter char
				// For i = 10 this yields the base letter itself, 'a' or 'A', and the following
				// letters up to 15.
				int chA = chBase - 10; //base for hex letter 
				hexDigits[i] = (char) (chA + i);
			}
		}
		for(int i=0;i<data.length;++i){
			int pos = (data[i] & 0xf0) >> 4;
			char chh = hexDigits[pos];
			out.append(chh);
			
			pos = data[i] & 0xf;
			char chl = hexDigits[pos];
			out.append(chl);
		}
	}
	
	public static String encode(byte [] data){
		StringBuilder out = new StringBuilder(data.length << 1);
		appendHex(data, out);
		return out.toString();
	}

}
