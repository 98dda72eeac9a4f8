/*
 * Defines four directions plus None, with quarter turns and axis tests; the turn methods map each
 * value by its ordinal.
 */
package tbs.scene.widget;

import app.LegacyEnum;

public final class Direction extends LegacyEnum
{
    public static final Direction None  = new Direction("NONE", 0);
    public static final Direction LEFT  = new Direction("LEFT", 1);
    public static final Direction RIGHT = new Direction("RIGHT", 2);
    public static final Direction DOWN  = new Direction("DOWN", 3);
    public static final Direction UP    = new Direction("UP", 4);
    public static final Direction[] VALUES = {Direction.None, Direction.LEFT, Direction.RIGHT, Direction.DOWN, Direction.UP};
    private static final Direction[][] cache = new Direction[][]{
        new Direction[0],
        new Direction[1],
        new Direction[2],
        new Direction[3],
        new Direction[4]};

    public Direction(final String name, final int ordinal)
    {
        super(name, ordinal);
    }

    public Direction turnRight()
    {
        // Turning right maps LEFT to DOWN, DOWN to RIGHT, RIGHT to UP and UP to LEFT. None, or any
        // other ordinal, falls through to None.
        switch (ordinal())
        {
            case 1:
                return DOWN;

            case 2:
                return UP;

            case 3:
                return RIGHT;

            case 4:
                return LEFT;
        }

        return None;
    }

    public Direction turnLeft()
    {
        // turnLeft undoes turnRight: LEFT maps to UP, UP to RIGHT, RIGHT to DOWN and DOWN to LEFT.
        // None stays None.
        switch (ordinal())
        {
            case 1:
                return UP;

            case 2:
                return DOWN;

            case 3:
                return LEFT;

            case 4:
                return RIGHT;
        }

        return None;
    }

    /**
     * None passes neither isHorizontal nor isVertical.
     */
    public boolean isHorizontal()
    {
        return this == LEFT || this == RIGHT;
    }

    public boolean isVertical()
    {
        return this == UP || this == DOWN;
    }
}
