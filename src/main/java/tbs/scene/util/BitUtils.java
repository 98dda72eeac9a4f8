/*
 * Computes the floor of the base-2 logarithm by halving the search width: 16, 8, 4, 2 and then 1
 * bit.
 */
package tbs.scene.util;

public final class BitUtils
{
    public static final int floorLog2(int n)
    {
        // Zero and negative inputs both give 0. Example: 100 takes the 4 and 2 steps, leaving n =
        // 1 and r = 6, so the result is 6.
        if (n <= 0) return 0;
        int r = 0;
        if ((n & 0xFFFF0000) != 0)
        {
            n >>>= 16;
            r = 16;
        }
        if (n >= 1 << 8)
        {
            n >>>= 8;
            r += 8;
        }
        if (n >= 1 << 4)
        {
            n >>>= 4;
            r += 4;
        }
        if (n >= 1 << 2)
        {
            n >>>= 2;
            r += 2;
        }
        return r + (n >>> 1);
    }
}
