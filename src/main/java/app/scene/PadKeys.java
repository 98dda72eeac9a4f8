/*
 * Maps a pointer position inside a focus rectangle to a direction index and presses or releases
 * the key codes listed for that index on the game canvas. A static switch chooses four-way or
 * eight-way splitting, and the pad counts as enabled only while a bounds rectangle is set.
 */
package app.scene;

import app.GameCanvas;
import app.anim.Shape;

public class PadKeys {
    // Key codes pressed for each direction index
    public static final byte[][] KEY_DIRECTIONS = new byte[][]{
            new byte[]{}, new byte[]{2}, new byte[]{3}, new byte[]{4},
            new byte[]{1}, new byte[]{1, 2}, new byte[]{1, 3},
            new byte[]{4, 2}, new byte[]{4, 3}
    };
    private static Shape focusBounds;
    private static boolean useEightWay;

    /**
     * Splits the rectangle along its diagonals around its centre and returns 0 outside it.
     * Example: a point 10 units left of centre gives localX -10, localY 0, so localY > localX and
     * localY < negX, returning 1; 10 units right returns 2.
     */
    private static byte directionQuadrant(int mx, int my) {
        Shape bounds = PadKeys.focusBounds;
        float dx = (float) mx - bounds.x;
        float dy = (float) my - bounds.y;
        float localX = dx - bounds.width / 2F;
        float localY = dy - bounds.height / 2F;
        float negX = -localX;

        if (bounds.contains((float) mx, (float) my) == false) {
            return 0;
        }

        if (localY > localX) {
            if (localY < negX) {
                return 1;
            }
            return 3;
        }

        if (localY < negX) {
            return 4;
        }
        return 2;
    }

    /**
     * Splits around the centre with lines of slope 2 and 1/2 into eight sectors, with no
     * containment check, returning -1 if no test matches. Example: 10 right and 10 up gives localX
     * 10, localY -10, negX -10, which passes the second test and returns 6.
     */
    private static byte directionOctant(int mx, int my) {
        Shape bounds = PadKeys.focusBounds;
        float dx = (float) mx - bounds.x;
        float dy = (float) my - bounds.y;
        float localX = dx - bounds.width / 2F;
        float localY = dy - bounds.height / 2F;
        float negX = -localX;

        if (localY <= negX * 2F && localY <= localX * 2F) {
            return 4;
        }

        if (localY < negX / 2F && localY > negX * 2F) {
            return 6;
        }

        if (localY <= localX / 2F && localY >= negX / 2F) {
            return 2;
        }

        if (localY > negX / 2F && localY < localX * 2F) {
            return 8;
        }

        if (localY >= negX * 2F && localY >= localX * 2F) {
            return 3;
        }

        if (localY > negX / 2F && localY < negX * 2F) {
            return 7;
        }

        if (localY <= negX / 2F && localY >= localX / 2F) {
            return 1;
        }

        if (localY > localX * 2F && localY < localX / 2F) {
            return 5;
        }

        return -1;
    }

    public static byte directionOf(int mx, int my) {
        return PadKeys.useEightWay ? directionOctant(mx, my) : directionQuadrant(mx, my);
    }

    public static void pressKeys(byte direction) {
        // Index 0 has no keys, so both press and release return early for it.
        if (direction == 0) {
            return;
        }
        GameCanvas canvas = SceneManager.getCanvas();
        byte[] keys = PadKeys.KEY_DIRECTIONS[direction];
        for (int i = 0; i < keys.length; i++) {
            canvas.keyPressed(keys[i]);
        }
    }

    public static void releaseKeys(byte direction) {
        if (direction == 0) {
            return;
        }
        GameCanvas canvas = SceneManager.getCanvas();
        byte[] keys = PadKeys.KEY_DIRECTIONS[direction];
        for (int i = 0; i < keys.length; i++) {
            canvas.keyReleased(keys[i]);
        }
    }

    public static boolean isEnabled() {
        return PadKeys.focusBounds != null;
    }
}
