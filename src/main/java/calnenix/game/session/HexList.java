/*
 * Stores board values twice: in an ArrayList that gives index order, and in a HashMap from
 * BoardPosition to value that gives lookup. Every change updates both. Outside value mode their
 * sizes match, and on the emulator debugChecks throws when they diverge. In value mode each value
 * is a ChainNode, and the map keeps only the head of a linked chain of values sharing one
 * coordinate, so values can outnumber keys. Instances are recycled: obtain reuses one from a
 * static pool, and free clears it and returns it there.
 */
package calnenix.game.session;

import app.GameCanvas;
import tbs.util.ObjectPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of values kept by their {@link BoardPosition} on a board.
 * <p>
 * Each coordinate holds one value; in value mode several values at the same coordinate are chained.
 */
public class HexList<T> {

    /**
     * Shared empty instance with immutable collections and no map. Its mutators return early, and
     * free refuses it.
     */
    public static final HexList EMPTY = new HexList<>();

    @SuppressWarnings({"unchecked"})
    protected final List<T> values;
    @SuppressWarnings({"unchecked"})
    protected final Map<BoardPosition, T> byCoordinate;
    /**
     * Static ArrayList used as a stack: the last freed instance is the first obtained.
     */
    private final static List<HexList<BoardPosition>> pool = new ArrayList<>();
    protected Game map;
    protected boolean debugChecks;
    /**
     * When set, put ignores coordinates for which map.isCellVisible is false.
     */
    public boolean checkBounds;
    /**
     * Lets put ignore calls while map is null. If cleared, put goes on with a null map.
     */
    public boolean allowNullMap = true;
    private boolean valueMode;

    /**
     * Only BoardPosition and Positioned values have a key; any other type throws.
     */
    private BoardPosition toCoord(T element) {
        if (element instanceof BoardPosition) {
            return ((BoardPosition) element);
        }
        if (element instanceof Positioned) {
            return ((Positioned) element).position();
        }
        throw new UnsupportedOperationException("must use removeValue()");
    }

    /**
     * Walks the chain at the element's coordinate, comparing by identity. Removing the head either
     * promotes the next node into the map or drops the key if the head was alone. A later node is
     * bypassed through prev. The removed node's link is nulled so it leaves the chain fully.
     */
    private void removeFromChain(T element) {
        values.remove(element);
        final BoardPosition coord = toCoord(element);
        ChainNode<T> chainNode = (ChainNode<T>) byCoordinate.get(coord);
        ChainNode<T> prev = null;
        while (chainNode != null) {
            final ChainNode<T> next = chainNode.next();
            if (chainNode == element) {
                if (prev != null) {
                    prev.setNext(next);
                } else if (next == null) {
                    byCoordinate.remove(coord);
                } else {
                    byCoordinate.put(coord, (T) next);
                }
                chainNode.setNext(null);
                break;
            }
            prev = chainNode;
            chainNode = next;
        }
    }

    private HexList() {
        this.allowNullMap = true;
        this.map = null;
        values = (List<T>) Collections.EMPTY_LIST;
        byCoordinate = Collections.EMPTY_MAP;
    }

    /**
     * A pooled instance gets the new map, value mode off and debugChecks set per the emulator
     * check. checkBounds and allowNullMap keep whatever the previous user set. With debugChecks
     * on, a non-empty pooled instance throws.
     */
    public static HexList obtain(Game map) {
        if (pool.size() == 0) {
            return new HexList(map);
        }
        HexList hexList = pool.remove(pool.size() - 1);
        if (hexList.debugChecks) {
            if (hexList.size() != 0) {
                throw new RuntimeException("freed instance is in use when it should not");
            }
        }
        hexList.map = map;
        hexList.valueMode = false;
        hexList.debugChecks = GameCanvas.isEmulator();
        return hexList;
    }

    /**
     * clear must run before map is nulled, because clear does nothing without a map.
     */
    public static void free(HexList hexList) {
        if (EMPTY == hexList) {
            throw new RuntimeException("trying to free the EMPTY HexList");
        }
        hexList.clear();
        hexList.map = null;
        pool.add(hexList);
    }

    /**
     * Chained values make values larger than byCoordinate, so the size check is switched off in
     * value mode. Turning the mode off does not switch it back on.
     */
    public void setValueMode(boolean enabled) {
        this.valueMode = enabled;
        if (enabled) {
            this.debugChecks = false;
        }
    }

    @SuppressWarnings("unchecked")
    public void add(BoardPosition coord) {
        // Stores the coordinate as its own value.
        put(coord, (T) coord);
    }

    /**
     * Tests if a coordinate is contained in the list.
     *
     * @param coord The coordinate to test.
     * @return True if it is part of the list, false otherwise.
     */
    public boolean containsCoord(BoardPosition coord) {
        return coord != null && byCoordinate.containsKey(coord);
    }

    /**
     * In value mode this returns the head of the chain at that coordinate.
     */
    public T getAt(BoardPosition coord) {
        if (coord == null) {
            return null;
        }
        return byCoordinate.get(coord);
    }

    public void removeCoord(BoardPosition coord) {
        if (this.map == null) {
            return;
        }
        if (this.valueMode) {
            throw new UnsupportedOperationException("must use removeValue()");
        }
        // The debug checks below confirm that the value is gone and the sizes still match.
        final T instance = byCoordinate.remove(coord);
        values.remove(instance);
        if (this.debugChecks) {
            if (this.values.contains(instance)) {
                throw new RuntimeException();
            }
            if (byCoordinate.size() != values.size()) {
                throw new RuntimeException("instanceByCoordinate.size=" + byCoordinate.size() + "!=instances.size:" + values.size());
            }
        }
    }

    /**
     * Adds a value at a coordinate if it is not part of the list yet and the coordinate is valid.
     *
     * @param coord    The coordinate to add.
     * @param instance The value to put at the coordinate.
     */
    @SuppressWarnings("unchecked")
    public void put(BoardPosition coord, T instance) {
        if (this.map == null && this.allowNullMap) {
            return;
        }
        // The bounds test needs a map; it comes after the null-map guard.
        if (this.checkBounds && !this.map.isCellVisible(coord)) {
            return;
        }
        final T oldVal = byCoordinate.get(coord);
        if (oldVal != null) {
            // Putting the same instance again is a no-op.
            if (oldVal == instance) {
                return;
            }
            // In value mode a new instance is appended to the end of the chain, unless it is
            // already there. It is added to values and the map is left alone.
            if (this.valueMode) {
                @SuppressWarnings("UnnecessaryLocalVariable")
                ChainNode<T> lastNode = (ChainNode<T>) oldVal;
                ChainNode<T> next = lastNode.next();
                while (next != null) {
                    if (next == instance) {
                        return;
                    }
                    lastNode = next;
                    next = next.next();
                }
                lastNode.setNext((ChainNode<T>) instance);
                values.add(instance);
                return;
            } else {
                // Outside value mode the old value is replaced in both collections.
                values.remove(oldVal);
            }
        }
        byCoordinate.put(coord, instance);
        values.add(instance);
        if (this.debugChecks) {
            if (byCoordinate.size() != values.size()) {
                throw new RuntimeException("instanceByCoordinate.size=" + byCoordinate.size() + "!=instances.size:" + values.size());
            }
        }
    }

    /**
     * Drops this list's values at coordinates the other list also has, then copies all of the
     * other list's values and keys, so the other list wins on collisions. It bypasses put, so
     * neither checkBounds nor chaining applies.
     */
    public void addAll(HexList<T> hexList) {
        if (this.map == null) {
            return;
        }
        for (BoardPosition coord : hexList.byCoordinate.keySet()) {
            final T oldVal = byCoordinate.get(coord);
            if (oldVal != null) {
                values.remove(oldVal);
            }
        }
        values.addAll(hexList.values);
        byCoordinate.putAll(hexList.byCoordinate);
    }

    /**
     * Erases all elements of the list.
     */
    public void clear() {
        if (this.map == null) {
            return;
        }
        values.clear();
        byCoordinate.clear();
    }

    /**
     * Positioned values are matched by coordinate, so a different object at the same position
     * counts as contained. Other types are matched with equals through values.contains.
     */
    public boolean containsValue(T instance) {
        if (instance instanceof BoardPosition) {
            return containsCoord(((BoardPosition) instance));
        }
        if (instance instanceof Positioned) {
            return containsCoord(((Positioned) instance).position());
        }
        return values.contains(instance);
    }

    /**
     * Removes from this list all of its elements that are not contained in another one.
     *
     * @param hexList The other list.
     * @return {@code true} if the list is not empty afterwards.
     */
    public boolean retainAll(HexList<T> hexList) {
        // Iterates from the end so that removals do not shift indices still to be visited.
        for (int i = this.size() - 1; i >= 0; i--) {
            final T t = this.get(i);
            if (!hexList.containsValue(t)) {
                this.remove(i);
            }
        }
        return this.size() > 0;
    }

    public T get(int index) {
        return this.values.get(index);
    }

    /**
     * Copies the values into a list taken from ObjectPool.listPool; changing the copy does not
     * change this list.
     */
    public List<T> getValues() {
        final List<T> list = ObjectPool.listPool.obtain();
        list.addAll(values);
        return list;
    }

    /**
     * Indicates if the list is empty.
     *
     * @return {@code true} if the list is empty.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Coordinates are removed directly by index. Other values go through removeValue, which finds
     * them by their coordinate.
     */
    public void remove(int index) {
        if (this.map == null) {
            return;
        }
        if (this.valueMode) {
            throw new UnsupportedOperationException("must use removeValue()");
        }
        final T t = this.values.get(index);
        if (t instanceof BoardPosition) {
            values.remove(index);
            byCoordinate.remove(t);
        } else {
            removeValue(t);
        }
        if (this.debugChecks) {
            if (byCoordinate.size() != values.size()) {
                throw new RuntimeException("instanceByCoordinate.size=" + byCoordinate.size() + "!=instances.size:" + values.size());
            }
        }
    }

    /**
     * Gets the number of elements currently contained in the list.
     *
     * @return The number of elements.
     */
    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        return "size:" + this.values.size();
    }

    /**
     * debugChecks follows the emulator check, so the consistency checks run only there.
     */
    public HexList(Game map) {
        this.map = map;
        this.debugChecks = GameCanvas.isEmulator();
        this.values = new ArrayList<>();
        this.byCoordinate = new HashMap<>();
    }

    /**
     * Value mode unlinks the instance from its chain; otherwise the whole coordinate is removed.
     */
    public void removeValue(T instance) {
        if (this.map == null) {
            return;
        }
        if (this.valueMode) {
            removeFromChain(instance);
        } else {
            removeCoord(toCoord(instance));
        }
    }

    public boolean contains(BoardPosition coord) {
        return containsCoord(coord);
    }

    /**
     * True when a coordinate of the other list is also in this one.
     */
    public boolean intersects(HexList<?> other) {
        // Compares coordinates only, so lists with different values at the same position still
        // intersect.
        for (BoardPosition coord : other.byCoordinate.keySet()) {
            if (containsCoord(coord)) {
                return true;
            }
        }
        return false;
    }

    public static void release(HexList hexList) {
        free(hexList);
    }
}
