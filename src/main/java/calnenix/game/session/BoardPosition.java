/*
 * Represents an immutable hex-grid cell as column, row and an under flag, interned through a
 * static IntMap so that of, get, read and the neighbour methods share objects for cells in 0..31.
 * Labels such as "C7" convert to and from coordinates via get(String) and appendTo, and neighbours
 * follow an offset-row layout. Serialization writes two shorts and a boolean; reading goes through
 * MutablePosition because instances cannot change after construction.
 */
package calnenix.game.session;

import app.collections.IntMap;
import app.collections.SortedLists;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.city.view.Tile;

/** Immutable board coordinates on a hex grid, cached for reuse. */
public class BoardPosition extends ByteSerializer implements Comparable<BoardPosition> {

    /**
     * Sentinels built with the constructor, so they never enter the cache; NONE is the same object
     * as INVALID, and isValid is false for both.
     */
    public static final BoardPosition INVALID = new BoardPosition(-1, -1, false);
    public static final BoardPosition INVALID_UNDER = new BoardPosition(-1, -1, true);
    public static final BoardPosition NONE = INVALID;
    private static final IntMap<BoardPosition> cache = new IntMap<>(2048);

    public final int x;
    public final int y;
    public final boolean under;
    private final int key;

    /** Creates a new position with the given coordinates. */
    private BoardPosition(int x, int y, boolean under) {
        this.x = x;
        this.y = y;
        this.under = under;
        this.key = hashKey(x, y, under);
    }

    /** Returns a BoardPosition with the given coordinates. */
    public static BoardPosition of(int x, int y, boolean under) {
        // A cache miss builds a new instance but stores it only when both coordinates lie in
        // 0..31, so identity comparison is only dependable inside that range and equals is needed
        // otherwise.
        int i = hashKey(x, y, under);
        BoardPosition position = cache.get(i);
        if (position == null) {
            position = new BoardPosition(x, y, under);
            if (x >= 0 && x < 32 && y >= 0 && y < 32)
                cache.put(i, position);
        }
        return position;
    }

    /**
     * Letters build the column and digits the row; other characters are skipped, and names shorter
     * than two characters give INVALID. The first letter sets x to its offset from 'A', each later
     * letter adds one plus its offset, so "ZB5" gives x = 25 + 1 + 1 = 27, y = 5, the reverse of
     * appendTo.
     */
    public static BoardPosition get(String name) {
        if (name.length() < 2)
            return INVALID;
        int x = 0, y = 0;
        for (int i = 0; i < name.length(); ++i) {
            int c = name.charAt(i);
            if (Character.isLetter((char) c)) {
                c -= 'A';
                x += (x == 0 ? 0 : 1) + c;
            }
            else if (Character.isDigit((char) c)) {
                c -= '0';
                y = y * 10 + c;
            }
        }
        return get(x, y);
    }

    public static BoardPosition get(int x, int y) {
        return of(x, y, false);
    }

    public static BoardPosition read(ByteArrayReader reader) {
        // Decodes into a temporary mutable holder, then interns the result through of.
        MutablePosition source = new MutablePosition();
        source.readFrom(reader);
        return of(source.x, source.y, source.under);
    }

    @Override
    public void writeTo(ByteArrayWriter writer) {
        // Coordinates are narrowed to 16 bits; the short, short, boolean layout must match
        // MutablePosition.readFrom.
        writer.writeShort((short) this.x);
        writer.writeShort((short) this.y);
        writer.writeBoolean(this.under);
    }

    @Override
    public void readFrom(ByteArrayReader reader) {
        // Immutable instances refuse in-place decoding; the static read is used instead.
        throw new RuntimeException();
    }

    public BoardPosition underneath() {
        return withUnder(true);
    }

    public boolean isSurface() {
        return !under;
    }

    public boolean isUnder() {
        return under;
    }

    public BoardPosition surface() {
        return withUnder(false);
    }

    @Override
    public int compareTo(BoardPosition other) {
        // Orders by column, then row, then surface before under.
        int result = SortedLists.compareFloat(x, other.x);
        if (result == 0)
            result = SortedLists.compareFloat(y, other.y);
        if (result == 0)
            result = SortedLists.compareFloat(under ? 1 : 0, other.under ? 1 : 0);
        return result;
    }

    public int distanceTo(BoardPosition otherPosition) {
        // Swapping makes the walk always start from the position with the larger or equal row.
        if (this.y > otherPosition.y) {
            return otherPosition.distanceTo(this);
        }
        else {
            int distance = 0;
            BoardPosition position = otherPosition;
            // Steps diagonally upward until row or column matches, then adds the straight
            // remainder. From (2,2) toward (0,0): TOP_LEFT gives (1,1), then (1,0), distance 2;
            // rows match, so the result is 2 + |0 - 1| = 3.
            while (this.y != position.y && this.x != position.x) {
                Direction direction = this.x < position.x ? Direction.TOP_LEFT : Direction.TOP_RIGHT;
                position = position.step(direction);
                ++distance;
            }

            return distance + (this.y != position.y ? Math.abs(this.y - position.y) : Math.abs(this.x - position.x));
        }
    }

    public boolean sameCell(BoardPosition other) {
        // Ignores under, unlike equals, which also requires the same flag.
        return other != null && other.x == this.x && other.y == this.y;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o != null && BoardPosition.class == o.getClass()) {
                BoardPosition position = (BoardPosition) o;
                return this.x == position.x && this.y == position.y && this.under == position.under;
            }
            else {
                return false;
            }
        }
        else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return key;
    }

    public boolean isValid() {
        return this.x >= 0 && this.y >= 0;
    }

    public BoardPosition offset(int dx, int dy) {
        // Invalid positions are returned unchanged instead of moved.
        return this.isValid() ? BoardPosition.of(x + dx, y + dy, under) : this;
    }

    /** Returns this position with the given under value. */
    public BoardPosition withUnder(boolean under) {
        return this.under == under
            ? this
            : BoardPosition.of(this.x, this.y, under);
    }

    /**
     * Returns the coordinate label.
     */
    public String toLabel() {
        StringBuilder label = new StringBuilder(4);
        appendTo(label, false);
        return label.toString();
    }

    /**
     * Returns the coordinate label, followed by the description when under.
     */
    public String toLabelWith(String description) {
        StringBuilder label = new StringBuilder(under ? 12 : 4);
        appendTo(label, description, false);
        return label.toString();
    }

    @Override
    public String toString() {
        // For x = 2, y = 7 under this produces "[C7/2,7 under]".
        StringBuilder result = new StringBuilder(16);
        result.append('[');
        appendTo(result, false);
        result.append('/');
        result.append(x);
        result.append(',');
        result.append(y);
        if (under)
            result.append(" under");
        result.append(']');
        return result.toString();
    }

    public void appendTo(StringBuilder coordinates, boolean formatted) {
        // Invalid positions print '*'. Columns from 26 print 'Z' and a second letter, so x = 27
        // gives "ZB"; formatted output puts U+2006 between letter and row.
        if (this.x < 0 || this.y < 0)
            coordinates.append('*');
        else {
            int x = this.x;
            if (x >= 26) {
                x -= 26;
                coordinates.append('Z');
            }
            x += 'A';
            coordinates.append((char) x);
            if (formatted)
                coordinates.append('\u2006');
            coordinates.append(y);
        }
    }

    public void appendTo(StringBuilder coordinates, String description, boolean formatted) {
        appendTo(coordinates, formatted);
        if (this.under) {
            coordinates
                .append(" (")
                .append(description)
                .append(")");
        }
    }

    public BoardPosition topLeft() {
        return step(Direction.TOP_LEFT);
    }

    public BoardPosition topRight() {
        return step(Direction.TOP_RIGHT);
    }

    public BoardPosition bottomLeft() {
        return step(Direction.BOTTOM_LEFT);
    }

    public BoardPosition bottomRight() {
        return step(Direction.BOTTOM_RIGHT);
    }

    private BoardPosition move(int dx, int dy) {
        return BoardPosition.of(this.x + dx, this.y + dy, this.under);
    }

    public BoardPosition below() {
        return move(0, 1);
    }

    public BoardPosition above() {
        return move(0, -1);
    }

    public BoardPosition right() {
        return move(1, 0);
    }

    public BoardPosition left() {
        return move(-1, 0);
    }

    /** Returns the neighbouring position one step away in the given direction. */
    public BoardPosition step(Direction direction) {
        // Even rows have their diagonal neighbours at columns x-1 and x, odd rows at x and x+1:
        // TOP_LEFT from (3,4) is (2,3), from (3,5) it is (3,4). A null direction throws
        // NullPointerException at the switch.
        switch (direction) {
            case TOP_LEFT:
                return y % 2 == 0 ? this.move(-1, -1) : above();

            case TOP_RIGHT:
                return y % 2 == 0 ? above() : this.move(1, -1);

            case LEFT:
                return left();

            case RIGHT:
                return right();

            case BOTTOM_LEFT:
                return y % 2 == 0 ? this.move(-1, 1) : below();

            case BOTTOM_RIGHT:
                return y % 2 == 0 ? below() : this.move(1, 1);

            default:
                return INVALID;
        }
    }

    /** Returns whether this position is among the tiles within range 1 of the given position. */
    public boolean canReach(BoardPosition source, MoveCalculator moveCalc) {
        boolean result = false;
        // The list is handed back through HexList.free once containment is checked, so the
        // reference must not be kept.
        HexList<BoardPosition> reachableTiles = moveCalc.getRangeTiles(source, 1);
        result = reachableTiles.containsCoord(this);
        HexList.free(reachableTiles);
        return result;
    }

    /** Returns whether this position is two steps away from the given source position. */
    public boolean isTwoStepsAway(BoardPosition source) {
        // Same row needs columns two apart, as (1,4) and (3,4); otherwise rows two apart and
        // columns exactly one apart, as (3,4) and (4,6).
        if (this.y == source.y) {
            return Math.abs(this.x - source.x) == 2;
        }
        else {
            return Math.abs(this.y - source.y) == 2 && Math.abs(this.x - source.x) == 1;
        }
    }

    /** Returns whether the given marker lies on the same cell as this position. */
    public boolean isAt(Tile marker) {
        // Only column and row are compared, ignoring under; a null marker gives false.
        if (marker != null) {
            BoardPosition other = marker.position;
            return other.x == this.x && other.y == this.y;
		}
        return false;
    }

    /** Compass directions for movement on a hex grid. */
    public enum Direction {
        LEFT,
        TOP_LEFT,
        TOP_RIGHT,
        RIGHT,
        BOTTOM_RIGHT,
        BOTTOM_LEFT;

        /**
         * A mutable field on each constant, shared by every user of the enum.
         */
        public int sortIndex;
    }

    private static int hashKey(int x, int y, boolean under) {
        // (x * 32 + y) * 2 + under: x = 3, y = 5 under gives (96 + 5) * 2 + 1 = 203; keys are
        // distinct while y stays in 0..31.
        return (x * 32 + y) * 2 + (under ? 1 : 0);
    }


    /**
     * read3, write, matches, isOnCity and toShortString delegate to read, writeTo, sameCell, isAt
     * and toLabel.
     */
    public static BoardPosition read3(ByteArrayReader reader) {
        return read(reader);
    }

    public void write(ByteArrayWriter writer) {
        writeTo(writer);
    }

    public boolean matches(BoardPosition other) {
        return sameCell(other);
    }

    public boolean matches(Tile marker) {
        return isAt(marker);
    }

    public boolean isOnCity(Tile marker) {
        return isAt(marker);
    }

    public String toShortString() {
        return toLabel();
    }
}
