/*
 * Computes SHA-1 digests over bytes fed one at a time, and derives an HMAC from a fixed 64-byte
 * key. Bytes are packed into a 16-word buffer, and every 64th byte triggers processBlock, which
 * runs 80 steps over five registers and adds the result into the state. A digest needs init (after
 * reset, which allocates state and digest), then update or feedString, then finish, then
 * hexDigest. hmac runs this sequence twice, once for the inner hash and once for the outer hash.
 */
package calnenix.audio;

/**
 * SHA-1 message digest with an HMAC helper that uses a built-in key.
 */
public class Sha1 {

    /**
     * Computes the HMAC-SHA1 of the given text with the built-in key.
     *
     * @return the hex-encoded HMAC.
     */
    public String hmac(String key) {
        // The 128 hex digits give 64 key bytes. Each is XORed with 0x5c for the outer pad and with
        // 0x36 for the inner pad; the parameter is the message being authenticated.
        String keyHex = "349f0148faffe31299abef7a836399fabb52427f1104fe4364ff710084bceefeff325712fafef63f2a4d5a778ff944413ee1effaa19f0f0a4d3d314fff3d2fea";
        StringBuilder passwordOuter = new StringBuilder();
        for (int i = 0; i < 128; i += 2) {
            int b = Integer.parseInt(keyHex.substring(i, i + 2), 16);
            passwordOuter.append((char) (0x5c ^ b));
        }
        StringBuilder passwordInner = new StringBuilder();
        for (int i = 0; i < 128; i += 2) {
            int b = Integer.parseInt(keyHex.substring(i, i + 2), 16);
            passwordInner.append((char) (0x36 ^ b));
        }
        String inner = passwordInner + key;
        // reset allocates fresh state and digest arrays, and init then loads the starting values
        // and clears the counters.
        reset();
        init();
        feedString(inner);
        finish();
        String innerSha1 = hexDigest();

        // the inner digest is fed to the outer hash as raw bytes
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < innerSha1.length()) {
            // Turns the 40 hex digits back into 20 chars of 0..255, e.g. "a3" becomes char 163,
            // which feedString feeds as the byte 0xA3.
            int i1 = Integer.parseInt(innerSha1.substring(i, i + 2), 16);
            sb.append((char) i1);
            i += 2;
        }

        String outer = passwordOuter + sb.toString();
        reset();
        init();
        feedString(outer);
        finish();
        return hexDigest();
    }

    public void feedString(String text) {
        int l = text.length();
        int c;
        for (int i = 0; i < l; i++) {
            // A char above 255 loses its high byte, e.g. U+0141 is fed as 0x41.
            c = 0xFF & text.charAt(i);
            update((byte) (c));
        }
    }

    /**
     * Returns the digest as a lower-case hex string.
     *
     * @return <code>String</code>, the hex-encoded output.
     */
    public String hexDigest() {
        // Valid only after finish has filled digest. Each byte gives two digits, e.g. 0xAB gives
        // "ab"; the & 0x0f drops the sign bits that >>> leaves on a negative byte.
        byte[] b = digest;
        char high;
        char low;
        char value;
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < 20; i++) {
            value = (char) ((b[i] >>> 4) & 0x0f);
            high = (char) (value > 9 ? value - 10 + 'a' : value + '0');
            value = (char) (b[i] & 0x0f);
            low = (char) (value > 9 ? value - 10 + 'a' : value + '0');
            ret.append(high).append(low);
        }
        return ret.toString();
    }

    // data members
    private int[] state;

    /**
     * Holds the current 64-byte block as 16 words, which are later reused in place as the rolling
     * message schedule.
     */
    private int[] schedule;
    /**
     * Total message length in bits, increased by 8 for each byte.
     */
    private long count;
    /**
     * Number of bytes held in the current block, from 0 to 63.
     */
    private int bufferLength;

    public byte[] digest; // message digest.
    public boolean done; // for final method.

    /**
     * Initializes new instance of <code>SHA1</code>.
     */
    public Sha1() {
        // digest stays null until reset or init runs, so finish needs one of them first.
        state = new int[5];
        count = 0;
        schedule = new int[16];
        done = false;
    }

    /**
     * Reset the message digest state of this instance.
     */
    public void reset() {
        state = new int[5];
        count = 0;
        // reset keeps an existing schedule and replaces state with zeros, so init must follow to
        // load the starting values.
        if (schedule == null) {
            schedule = new int[16];
        }
        digest = new byte[20];
        done = false;
    }

    /**
     * Data in the buffer is processed.
     */
    void processBlock() {
        /* pick up state */
        regs[0] = state[0];
        // Works on a copy of the state in regs. Each step names registers by index in rotated
        // order, so the five values never move between slots.
        regs[1] = state[1];
        regs[2] = state[2];
        regs[3] = state[3];
        regs[4] = state[4];

        {

            // Steps 0-15 use the block words directly after byte reordering; from step 16 on, the
            // schedule is expanded in place.
            stepChoiceRaw(regs, 0, 1, 2, 3, 4, 0);
            stepChoiceRaw(regs, 4, 0, 1, 2, 3, 1);
            stepChoiceRaw(regs, 3, 4, 0, 1, 2, 2);
            stepChoiceRaw(regs, 2, 3, 4, 0, 1, 3);
            stepChoiceRaw(regs, 1, 2, 3, 4, 0, 4);
            stepChoiceRaw(regs, 0, 1, 2, 3, 4, 5);
            stepChoiceRaw(regs, 4, 0, 1, 2, 3, 6);
            stepChoiceRaw(regs, 3, 4, 0, 1, 2, 7);
            stepChoiceRaw(regs, 2, 3, 4, 0, 1, 8);
            stepChoiceRaw(regs, 1, 2, 3, 4, 0, 9);
            stepChoiceRaw(regs, 0, 1, 2, 3, 4, 10);
            stepChoiceRaw(regs, 4, 0, 1, 2, 3, 11);
            stepChoiceRaw(regs, 3, 4, 0, 1, 2, 12);
            stepChoiceRaw(regs, 2, 3, 4, 0, 1, 13);
            stepChoiceRaw(regs, 1, 2, 3, 4, 0, 14);
            stepChoiceRaw(regs, 0, 1, 2, 3, 4, 15);
            stepChoice(regs, 4, 0, 1, 2, 3, 16);
            stepChoice(regs, 3, 4, 0, 1, 2, 17);
            stepChoice(regs, 2, 3, 4, 0, 1, 18);
            stepChoice(regs, 1, 2, 3, 4, 0, 19);

            // Each group of 20 steps has its own mixing function and round constant.
            stepParity(regs, 0, 1, 2, 3, 4, 20);
            stepParity(regs, 4, 0, 1, 2, 3, 21);
            stepParity(regs, 3, 4, 0, 1, 2, 22);
            stepParity(regs, 2, 3, 4, 0, 1, 23);
            stepParity(regs, 1, 2, 3, 4, 0, 24);
            stepParity(regs, 0, 1, 2, 3, 4, 25);
            stepParity(regs, 4, 0, 1, 2, 3, 26);
            stepParity(regs, 3, 4, 0, 1, 2, 27);
            stepParity(regs, 2, 3, 4, 0, 1, 28);
            stepParity(regs, 1, 2, 3, 4, 0, 29);
            stepParity(regs, 0, 1, 2, 3, 4, 30);
            stepParity(regs, 4, 0, 1, 2, 3, 31);
            stepParity(regs, 3, 4, 0, 1, 2, 32);
            stepParity(regs, 2, 3, 4, 0, 1, 33);
            stepParity(regs, 1, 2, 3, 4, 0, 34);
            stepParity(regs, 0, 1, 2, 3, 4, 35);
            stepParity(regs, 4, 0, 1, 2, 3, 36);
            stepParity(regs, 3, 4, 0, 1, 2, 37);
            stepParity(regs, 2, 3, 4, 0, 1, 38);
            stepParity(regs, 1, 2, 3, 4, 0, 39);

            stepMajority(regs, 0, 1, 2, 3, 4, 40);
            stepMajority(regs, 4, 0, 1, 2, 3, 41);
            stepMajority(regs, 3, 4, 0, 1, 2, 42);
            stepMajority(regs, 2, 3, 4, 0, 1, 43);
            stepMajority(regs, 1, 2, 3, 4, 0, 44);
            stepMajority(regs, 0, 1, 2, 3, 4, 45);
            stepMajority(regs, 4, 0, 1, 2, 3, 46);
            stepMajority(regs, 3, 4, 0, 1, 2, 47);
            stepMajority(regs, 2, 3, 4, 0, 1, 48);
            stepMajority(regs, 1, 2, 3, 4, 0, 49);
            stepMajority(regs, 0, 1, 2, 3, 4, 50);
            stepMajority(regs, 4, 0, 1, 2, 3, 51);
            stepMajority(regs, 3, 4, 0, 1, 2, 52);
            stepMajority(regs, 2, 3, 4, 0, 1, 53);
            stepMajority(regs, 1, 2, 3, 4, 0, 54);
            stepMajority(regs, 0, 1, 2, 3, 4, 55);
            stepMajority(regs, 4, 0, 1, 2, 3, 56);
            stepMajority(regs, 3, 4, 0, 1, 2, 57);
            stepMajority(regs, 2, 3, 4, 0, 1, 58);
            stepMajority(regs, 1, 2, 3, 4, 0, 59);

            stepParityFinal(regs, 0, 1, 2, 3, 4, 60);
            stepParityFinal(regs, 4, 0, 1, 2, 3, 61);
            stepParityFinal(regs, 3, 4, 0, 1, 2, 62);
            stepParityFinal(regs, 2, 3, 4, 0, 1, 63);
            stepParityFinal(regs, 1, 2, 3, 4, 0, 64);
            stepParityFinal(regs, 0, 1, 2, 3, 4, 65);
            stepParityFinal(regs, 4, 0, 1, 2, 3, 66);
            stepParityFinal(regs, 3, 4, 0, 1, 2, 67);
            stepParityFinal(regs, 2, 3, 4, 0, 1, 68);
            stepParityFinal(regs, 1, 2, 3, 4, 0, 69);
            stepParityFinal(regs, 0, 1, 2, 3, 4, 70);
            stepParityFinal(regs, 4, 0, 1, 2, 3, 71);
            stepParityFinal(regs, 3, 4, 0, 1, 2, 72);
            stepParityFinal(regs, 2, 3, 4, 0, 1, 73);
            stepParityFinal(regs, 1, 2, 3, 4, 0, 74);
            stepParityFinal(regs, 0, 1, 2, 3, 4, 75);
            stepParityFinal(regs, 4, 0, 1, 2, 3, 76);
            stepParityFinal(regs, 3, 4, 0, 1, 2, 77);
            stepParityFinal(regs, 2, 3, 4, 0, 1, 78);
            stepParityFinal(regs, 1, 2, 3, 4, 0, 79);

        }

        /* update the state */
        state[0] += regs[0];
        // Adds the block's result into the running state, wrapping modulo 2^32.
        state[1] += regs[1];
        state[2] += regs[2];
        state[3] += regs[3];
        state[4] += regs[4];
    }

    final int expandSchedule(int t) {
        int x;
        // t+13, t+8 and t+2 modulo 16 are the words 3, 8 and 14 positions back, and t itself is 16
        // back, so a 16-word ring is enough. The new word overwrites the oldest.
        x = schedule[t + 2 & 0x0f] ^ schedule[t + 8 & 0x0f] ^ schedule[t + 13 & 0x0f] ^ schedule[t & 0x0f];
        schedule[t & 0x0f] = rotateLeft(x, 1);
        return schedule[t & 0x0f];
    }

    final int swapBytePairs(int t) {
        // update packs bytes lowest-first, so this reverses each word to big-endian, e.g.
        // 0x44332211 becomes 0x11223344, and stores it back for later expansion.
        schedule[t] = (rotateLeft(schedule[t], 8) & 0x00ff00ff | (rotateLeft(schedule[t], 24) & 0xff00ff00));
        return schedule[t];
    }

    final void stepChoiceRaw(int[] a, int v, int w, int x, int y, int z, int i) {
        // ((x ^ y) & w) ^ y takes bits of x where w is 1 and bits of y where w is 0. w is then
        // rotated by 30 for later steps.
        a[z] += ((a[x] ^ a[y]) & a[w] ^ a[y]) + swapBytePairs(i) + 1518500249 + rotateLeft(a[v], 5);
        a[w] = rotateLeft(a[w], 30);
    }

    final void stepChoice(int[] a, int v, int w, int x, int y, int z, int i) {
        a[z] += ((a[x] ^ a[y]) & a[w] ^ a[y]) + expandSchedule(i) + 1518500249 + rotateLeft(a[v], 5);
        a[w] = rotateLeft(a[w], 30);
    }

    final void stepParity(int[] a, int v, int w, int x, int y, int z, int i) {
        // Mixes by XOR of the three registers.
        a[z] += (a[x] ^ a[w] ^ a[y]) + expandSchedule(i) + 1859775393 + rotateLeft(a[v], 5);
        a[w] = rotateLeft(a[w], 30);
    }

    final void stepMajority(int[] a, int v, int w, int x, int y, int z, int i) {
        // Each result bit is set when at least two of w, x and y have that bit set.
        a[z] += (a[y] & a[w] | a[x] & (a[y] | a[w])) + expandSchedule(i) + -1894007588 + rotateLeft(a[v], 5);
        a[w] = rotateLeft(a[w], 30);
    }

    final void stepParityFinal(int[] a, int v, int w, int x, int y, int z, int i) {
        a[z] += (a[x] ^ a[w] ^ a[y]) + expandSchedule(i) + -899497514 + rotateLeft(a[v], 5);
        a[w] = rotateLeft(a[w], 30);
    }

    int[] regs = new int[5]; // SHA registers.

    /**
     * Complete the message digest.
     */
    public void finish() {
        byte[] bits = new byte[8];
        // The bit count is captured before padding, because each padding byte also adds to count.
        long t = count;
        /* save number of bits */
        for (int i = 0; i < 8; i++) {
            // The length is stored big-endian, most significant byte first.
            bits[i] = (byte) (((t >>> ((7 - i) * 8)) & 0xFF));
        }

        /* padding is always binary 1 followed by binary 0s */
        update((byte) 0x80);
        // Zeros fill up to byte 56 of a block, possibly spilling into one extra block. That leaves
        // exactly 8 bytes for the length, so the final update completes and processes the block.
        while (bufferLength != 56) {
            update((byte) 0);
        }

        /* update the current input with remaining bits */
        update(bits);

        /* pick up digest */
        for (int i = 0; i < 20; i++) {
            // Writes each state word big-endian as four digest bytes: bytes 0-3 come from
            // state[0], and so on.
            digest[i] = (byte) ((state[i >> 2] >> ((3 - (i & 3)) * 8)) & 0xFF);
        }

        done = true;
    }

    /**
     * Loads the initial hash values and clears the counters.
     */
    public void init() {
        /* Load magic initialization constants. */
        state[0] = 0x67452301;
        // Also resets the buffer position, so partial input from a previous message is dropped.
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        state[4] = 0xc3d2e1f0;
        count = 0;
        digest = new byte[20];
        done = false;
        bufferLength = 0;
    }

    /**
     * Updates the message digest with the input <code>buffer</code> byte array.
     *
     * @param buffer input array of bytes to be digested.
     * @param offset start offset of data in the array.
     * @param length length of data to digest.
     */
    public void update(byte[] buffer, int offset, int length) {
        // Feeds buffer[offset] through buffer[offset + length - 1] one byte at a time.
        for (int i = 0; i < length; i++) {
            update(buffer[i + offset]);
        }
    }

    public void update(byte[] buffer) {
        update(buffer, 0, buffer.length);
    }

    /**
     * Updates the message digest with the specified <code>byte</code>.
     *
     * @param b input byte to digest.
     */

    public synchronized void update(byte b) {
        // Places the byte into its word lowest byte first, e.g. bufferLength 6 goes to word 1 at
        // shift 16. The old byte is cleared first because the schedule array is reused between
        // blocks.
        int shift = ((bufferLength % 4) * 8);
        count += 8;
        schedule[bufferLength >> 2] &= ~(0xff << shift);
        schedule[bufferLength >> 2] |= ((b & 0xff) << shift);
        bufferLength++;
        if (bufferLength == 64) {
            processBlock();
            bufferLength = 0;
        }
    }

    final int rotateLeft(int x, int n) {
        // Valid for n from 1 to 31; the steps use 1, 5, 8, 24 and 30.
        return x << n | x >>> 32 - n;
    }

}
