/*
 * Computes the MD5 digest of a byte array or of a string's UTF-8 bytes. digestBytes creates a
 * fresh instance and calls reset, update and finish, in that order, on it. update buffers input in
 * 64-byte blocks, hands each full block to processBlock and keeps a running bit count. finish pads
 * the message, appends that count and writes the four state words out as the 16-byte digest. Each
 * word sits in a long, but only its low 32 bits count.
 */
package app.collections;

import java.io.UnsupportedEncodingException;

import app.resource.HexCodec;

/**
 * MD5 message digest.
 * 
 */
public class Md5Digest {
	/**
	 * Padding for final block.
	 * 
	 */
	static final byte[] PADDING = { (byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };
	/**
	 * 128-bit state vector. These are the four 32-bit words of a (16-byte)
	 * MD5Context.
	 * 
	 */
	private long[] state;
	/**
	 * Number of bits, modulo 2^64 (lsb first).
	 * 
	 */
	private long[] count;
	/**
	 * Input buffer.
	 */
	private byte[] buffer;
	/**
	 * Final MD5Context.
	 */
	private byte[] digest;

	/**
	 * The arrays start at zero, so reset must run before update; digestBytes does this.
	 */
	public Md5Digest() {
		state = new long[4];
		count = new long[2];
		buffer = new byte[64];
		digest = new byte[16];
	}

	/**
	 * MD5 transformation attributes.
	 * 
	 */
	private static final int S11 = 7, S12 = 12, S13 = 17, S14 = 22,
			S21 = 5, S22 = 9, S23 = 14, S24 = 20, S31 = 4, S32 = 11, S33 = 16,
			S34 = 23, S41 = 6, S42 = 10, S43 = 15, S44 = 21;

	/**
	 * MD5 initialization. Begins an MD5 operation, writing a new MD5Context.
	 * 
	 */
	private void reset() {
		count[0] = count[1] = 0;

		/*
		  Load magic initialization constants.
		*/
		state[0] = 0x67452301L;
		state[1] = 0xefcdab89L;
		state[2] = 0x98badcfeL;
		state[3] = 0x10325476L;
	}

	/**
	 * MD5 basic transformation. Transforms state based on block.
	 * 
	 */
	private void processBlock(final byte[] block) {
		// The block is read into 16 little-endian words; block must hold at least 64 bytes.
		long a = state[0], b = state[1], c = state[2], d = state[3];
		long[] x = new long[16];

		decodeWords(x, block, 64);

		/* Round 1 */
		a = roundF(a, b, c, d, x[0], S11, 0xd76aa478L); /* 1 */
		d = roundF(d, a, b, c, x[1], S12, 0xe8c7b756L); /* 2 */
		c = roundF(c, d, a, b, x[2], S13, 0x242070dbL); /* 3 */
		b = roundF(b, c, d, a, x[3], S14, 0xc1bdceeeL); /* 4 */
		a = roundF(a, b, c, d, x[4], S11, 0xf57c0fafL); /* 5 */
		d = roundF(d, a, b, c, x[5], S12, 0x4787c62aL); /* 6 */
		c = roundF(c, d, a, b, x[6], S13, 0xa8304613L); /* 7 */
		b = roundF(b, c, d, a, x[7], S14, 0xfd469501L); /* 8 */
		a = roundF(a, b, c, d, x[8], S11, 0x698098d8L); /* 9 */
		d = roundF(d, a, b, c, x[9], S12, 0x8b44f7afL); /* 10 */
		c = roundF(c, d, a, b, x[10], S13, 0xffff5bb1L); /* 11 */
		b = roundF(b, c, d, a, x[11], S14, 0x895cd7beL); /* 12 */
		a = roundF(a, b, c, d, x[12], S11, 0x6b901122L); /* 13 */
		d = roundF(d, a, b, c, x[13], S12, 0xfd987193L); /* 14 */
		c = roundF(c, d, a, b, x[14], S13, 0xa679438eL); /* 15 */
		b = roundF(b, c, d, a, x[15], S14, 0x49b40821L); /* 16 */

		/* Round 2 */
		a = roundG(a, b, c, d, x[1], S21, 0xf61e2562L); /* 17 */
		d = roundG(d, a, b, c, x[6], S22, 0xc040b340L); /* 18 */
		c = roundG(c, d, a, b, x[11], S23, 0x265e5a51L); /* 19 */
		b = roundG(b, c, d, a, x[0], S24, 0xe9b6c7aaL); /* 20 */
		a = roundG(a, b, c, d, x[5], S21, 0xd62f105dL); /* 21 */
		d = roundG(d, a, b, c, x[10], S22, 0x2441453L); /* 22 */
		c = roundG(c, d, a, b, x[15], S23, 0xd8a1e681L); /* 23 */
		b = roundG(b, c, d, a, x[4], S24, 0xe7d3fbc8L); /* 24 */
		a = roundG(a, b, c, d, x[9], S21, 0x21e1cde6L); /* 25 */
		d = roundG(d, a, b, c, x[14], S22, 0xc33707d6L); /* 26 */
		c = roundG(c, d, a, b, x[3], S23, 0xf4d50d87L); /* 27 */
		b = roundG(b, c, d, a, x[8], S24, 0x455a14edL); /* 28 */
		a = roundG(a, b, c, d, x[13], S21, 0xa9e3e905L); /* 29 */
		d = roundG(d, a, b, c, x[2], S22, 0xfcefa3f8L); /* 30 */
		c = roundG(c, d, a, b, x[7], S23, 0x676f02d9L); /* 31 */
		b = roundG(b, c, d, a, x[12], S24, 0x8d2a4c8aL); /* 32 */

		/* Round 3 */
		a = roundH(a, b, c, d, x[5], S31, 0xfffa3942L); /* 33 */
		d = roundH(d, a, b, c, x[8], S32, 0x8771f681L); /* 34 */
		c = roundH(c, d, a, b, x[11], S33, 0x6d9d6122L); /* 35 */
		b = roundH(b, c, d, a, x[14], S34, 0xfde5380cL); /* 36 */
		a = roundH(a, b, c, d, x[1], S31, 0xa4beea44L); /* 37 */
		d = roundH(d, a, b, c, x[4], S32, 0x4bdecfa9L); /* 38 */
		c = roundH(c, d, a, b, x[7], S33, 0xf6bb4b60L); /* 39 */
		b = roundH(b, c, d, a, x[10], S34, 0xbebfbc70L); /* 40 */
		a = roundH(a, b, c, d, x[13], S31, 0x289b7ec6L); /* 41 */
		d = roundH(d, a, b, c, x[0], S32, 0xeaa127faL); /* 42 */
		c = roundH(c, d, a, b, x[3], S33, 0xd4ef3085L); /* 43 */
		b = roundH(b, c, d, a, x[6], S34, 0x4881d05L); /* 44 */
		a = roundH(a, b, c, d, x[9], S31, 0xd9d4d039L); /* 45 */
		d = roundH(d, a, b, c, x[12], S32, 0xe6db99e5L); /* 46 */
		c = roundH(c, d, a, b, x[15], S33, 0x1fa27cf8L); /* 47 */
		b = roundH(b, c, d, a, x[2], S34, 0xc4ac5665L); /* 48 */

		/* Round 4 */
		a = roundI(a, b, c, d, x[0], S41, 0xf4292244L); /* 49 */
		d = roundI(d, a, b, c, x[7], S42, 0x432aff97L); /* 50 */
		c = roundI(c, d, a, b, x[14], S43, 0xab9423a7L); /* 51 */
		b = roundI(b, c, d, a, x[5], S44, 0xfc93a039L); /* 52 */
		a = roundI(a, b, c, d, x[12], S41, 0x655b59c3L); /* 53 */
		d = roundI(d, a, b, c, x[3], S42, 0x8f0ccc92L); /* 54 */
		c = roundI(c, d, a, b, x[10], S43, 0xffeff47dL); /* 55 */
		b = roundI(b, c, d, a, x[1], S44, 0x85845dd1L); /* 56 */
		a = roundI(a, b, c, d, x[8], S41, 0x6fa87e4fL); /* 57 */
		d = roundI(d, a, b, c, x[15], S42, 0xfe2ce6e0L); /* 58 */
		c = roundI(c, d, a, b, x[6], S43, 0xa3014314L); /* 59 */
		b = roundI(b, c, d, a, x[13], S44, 0x4e0811a1L); /* 60 */
		a = roundI(a, b, c, d, x[4], S41, 0xf7537e82L); /* 61 */
		d = roundI(d, a, b, c, x[11], S42, 0xbd3af235L); /* 62 */
		c = roundI(c, d, a, b, x[2], S43, 0x2ad7d2bbL); /* 63 */
		b = roundI(b, c, d, a, x[9], S44, 0xeb86d391L); /* 64 */

		// Adding the block's result to the prior state carries each block into the next; only the
		// low 32 bits of each sum matter, since encodeWords keeps only those.
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	/**
	 * Pads the message and stores the final digest.
	 * 
	 */
	private void finish() {
		// The bit count is saved before padding because update adds the padding bytes to count.
		byte[] bits = new byte[8];
		int index, padLen;

		/*
		  Save number of bits
		*/
		encodeWords(bits, count, 8);

		/*
		  Pad out to 56 mod 64.
		*/
		index = (int) ((count[0] >>> 3) & 0x3f);
		// Pads so the buffered length reaches 56 mod 64, leaving 8 bytes for the length. For a
		// 3-byte message, index is 3, padLen 53, and 56 + 8 fill one block; for index 60, padLen
		// is 60 and 120 is again 56 mod 64. padLen always falls between 1 and 64, within PADDING's
		// length.
		padLen = (index < 56) ? (56 - index) : (120 - index);
		update(PADDING, padLen);

		/*
		  Append length (before padding)
		*/
		update(bits, 8);

		/*
		  Store state in digest
		*/
		encodeWords(digest, state, 16);
	}

	/**
	 * Copies the block of bytes of the given length from 
	 * input to output starting at the position 
	 * inputOffset in input and outputOffset in output.
	 * 
	 */
	private void copyBytes(byte[] output, byte[] input, int outputOffset,
			int inputOffset, int length) {
		for (int i = 0; i < length; i++) {
			output[outputOffset + i] = input[inputOffset + i];
		}
	}

	/**
	 * Encodes the input long array into the output byte array. Assumes len is a
	 * multiple of 4.
	 * 
	 */
	private void encodeWords(final byte[] output, final long[] input,
			final int len) {
		int i, j;

		// Writes each word low byte first, four bytes per word; with len 8 it writes the low 32
		// bits of both count words.
		for (i = 0, j = 0; j < len; ++i, j += 4) {
			output[j] = (byte) (input[i] & 0xff);
			output[j + 1] = (byte) ((input[i] >>> 8) & 0xff);
			output[j + 2] = (byte) ((input[i] >>> 16) & 0xff);
			output[j + 3] = (byte) ((input[i] >>> 24) & 0xff);
		}
	}

	/**
	 * Decodes bytes from input to output.
	 * 
	 */
	private void decodeWords(final long[] output, final byte[] input, int len) {
		int i, j;

		// Builds each word low byte first: bytes 01 02 03 04 give 0x04030201.
		for (i = 0, j = 0; j < len; ++i, j += 4) {
			output[i] = toUnsigned(input[j])
					| (toUnsigned(input[j + 1]) << 8)
					| (toUnsigned(input[j + 2]) << 16)
					| (toUnsigned(input[j + 3]) << 24);
		}
	}

	/**
	 * Converts a byte to its unsigned value.
	 * 
	 */
	public static long toUnsigned(byte b) {
		// Masking keeps the low 8 bits of a negative byte, so -1 becomes 255; without it, sign
		// extension would corrupt the OR in decodeWords.
		int n = ((int) b);

		if (n < 0) {
			n &= 0xff;
		}

		return n;
	}

	/**
	 *
	 * F, G, H and I are basic MD5 functions.
	 * 
	 */
	private long funcF(long b, long c, long d) {
		// Each bit of b picks the bit from c when set, or from d when clear.
		return (b & c) | (~b & d);
	}

	/**
	 * Each bit of d picks the bit from b when set, or from c when clear.
	 */
	private long funcG(long b, long c, long d) {
		return (b & d) | (c & ~d);
	}

	/**
	 * The parity of the three bits at each position.
	 */
	private long funcH(long b, long c, long d) {
		return b ^ c ^ d;
	}

	private long funcI(long b, long c, long d) {
		return c ^ (b | ~d);
	}

	private long roundF(long a, long b, long c, long d, long x, long s, long ac) {
		// Narrowing the sum to int drops carries above 32 bits, so the rotation below works on
		// exactly 32 bits.
		int sum = (int) (a + funcF(b, c, d) + x + ac);

		// Rotates sum left by s within 32 bits; the unsigned shift keeps the sign bit from filling
		// in. Adding b as a long may leave bits above 32, which later steps ignore.
		return b + ((sum << s) | (sum >>> (32 - s)));
	}

	private long roundG(long a, long b, long c, long d, long x, long s, long ac) {
		int sum = (int) (a + funcG(b, c, d) + x + ac);

		return b + ((sum << s) | (sum >>> (32 - s)));
	}

	private long roundH(long a, long b, long c, long d, long x, long s, long ac) {
		int sum = (int) (a + funcH(b, c, d) + x + ac);

		return b + ((sum << s) | (sum >>> (32 - s)));
	}

	private long roundI(long a, long b, long c, long d, long x, long s, long ac) {
		int sum = (int) (a + funcI(b, c, d) + x + ac);

		return b + ((sum << s) | (sum >>> (32 - s)));
	}

	/**
	 * Adds the contents of a byte array to the current MD5Context.
	 * 
	 */
	private void update(final byte[] input, final int inputLen) {
		int i, index, partLen;
		final byte[] block = new byte[64];

		// Compute number of bytes mod 64 (64 is the block size)
		index = (int) ((count[0] >>> 3) & 0x0000003F);

		// count[0] holds the total number of bits; if the addition wraps, it comes out smaller
		// than the added amount, and count[1] takes the carry.
		if ((count[0] += (inputLen << 3)) < (inputLen << 3)) {
			count[1]++;
		}

		count[1] += (inputLen >>> 29);

		// partLen is the room left in buffer before it forms a full block.
		partLen = 64 - index;

		// Example: with 10 bytes buffered and 100 arriving, partLen is 54, so buffer is filled and
		// processed. At i = 54, 117 is not below 100, so no further full block runs. index becomes
		// 0, and the last 46 bytes are buffered from the start.
		if (inputLen >= partLen) {
			copyBytes(buffer, input, index, 0, partLen);

			processBlock(buffer);

			// Full 64-byte blocks go through a scratch copy, leaving buffer alone.
			for (i = partLen; i + 63 < inputLen; i += 64) {
				copyBytes(block, input, 0, i, 64);
				processBlock(block);
			}

			index = 0;
		} else {
			// With too little input for a block, everything is appended after the bytes already
			// buffered.
			i = 0;
		}

		/*
		  Buffer remaining input
		*/
		copyBytes(buffer, input, index, i, inputLen - i);
	}

	public static byte[] digestBytes(final byte[] input) {
		final Md5Digest md5 = new Md5Digest();

		md5.reset();
		md5.update(input, input.length);
		md5.finish();

		// A new instance per call means the returned 16-byte array is never reused by another
		// call.
		return md5.digest;
	}

	public static String digestToText(final String value) {
		try {
			// The string's UTF-8 bytes are hashed, and the 16-byte result is passed to HexCodec
			// for text.
			return HexCodec.encode(digestBytes(value.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException is checked, so it is wrapped in an unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
