package calnenix.game.session;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.audio.UiFactory;
import calnenix.maps.editor.sprite.EmoticonTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Describes a set of units that they can be used by the player.
 *
 */
public enum Race {

    /**
     * An invalid race.
     */
    Invalid(2, "", "", 0, 0),
    /**
     * Arguments are the text id, resource path, definition path, torso and headAnchor.
     */
    Sapiens(1826, "units/units_race1.rsc", "units/units_race1.anim", 135, 216),
    Titans(1637, "units/units_race2.rsc", "units/units_race2.anim", 162, 252),
    Khraleans(1817, "units/units_race3.rsc", "units/units_race3.anim", 283, 506);
    /**
     * An empty typed array.
     */
    public static final Race[] EMPTY = new Race[0];
    /**
     * The default race order.
     */
    public static final Race[] DEFAULT_ORDER = new Race[]{Sapiens, Titans, Khraleans};
    /**
     * Singleton comparator.
     */
    public static final Comparator<Race> COMPARATOR = new RaceOrdinalComparator();
    /**
     * The loc code associated with this set of units.
     */
    public final int textId;
    /**
     * The path to the rsc used by this set of units.
     */
    private final String rscPath;
    /**
     * The path to the definition file used by this set of units.
     */
    private final String animPath;
    public final int torso;
    public final int headAnchor;
    /**
     * The first character of the race name.
     */
    public final char initial;

    /**
     * Creates a race.
     *
     * @param textId The loc code associated with this set of units.
     * @param rscPath The path to the rsc used by this set of units.
     * @param animPath The path to the definition file used by this set of units.
     */
    private Race(int textId, String rscPath, String animPath, int torso, int headAnchor) {
        this.textId = textId;
        this.rscPath = rscPath;
        this.animPath = animPath;
        this.torso = torso;
        this.headAnchor = headAnchor;
        // Taken from the enum name: 'S', 'T' or 'K', and 'I' for Invalid.
        initial = name().charAt(0);
    }

    /**
     * Creates a copy of the specified list of races.
     *
     * @param list A list of {@link Race} items to copy.
     * @return a copy of the specified array.
     */
    public static Race[] copyOf(Race[] list) {
        Race[] newList = new Race[list.length];
        System.arraycopy(list, 0, newList, 0, list.length);
        return newList;
    }

    /**
     * Creates a sorted {@link Race} array from a list of strings that contain the ordinals. For a null list or a list
     * of three entries, the default order is returned.
     *
     * @param races the list of strings
     * @return an array of {@link Race} objects from ordinals.
     */
    public static Race[] fromStrings(ArrayList<String> races) {
        // Any list of three entries returns DEFAULT_ORDER, whatever it contains. The array is
        // shared, so callers must use copyOf before changing it.
        if (races == null || races.size() == DEFAULT_ORDER.length) {
            return DEFAULT_ORDER;
        } else {
            Race[] list = new Race[races.size()];
            for (int i = 0; i < list.length; i++) {
                // Non-numeric text throws NumberFormatException. An out-of-range ordinal becomes
                // Invalid, which sorts first.
                list[i] = get(Byte.parseByte(races.get(i)));
            }
            Arrays.sort(list, Race.COMPARATOR);
            return list;
        }
    }

    /**
     * Gets a {@link Race} from its ordinal value.
     *
     * @param ordinal The ordinal number.
     * @return the {@link Race} with the specified {@code ordinal} value, or {@link #Invalid} if no race matches this
     * {@code ordinal}.
     */
    public static Race get(int ordinal) {
        return isValid(ordinal) ? values()[ordinal] : Invalid;
    }

    /**
     * Gets the path to the rsc used by this set of units.
     *
     * @return this race resource.
     */
    public String getRscPath() {
        return rscPath;
    }

    /**
     * Gets the index of this race.
     *
     * @return the race index (from 0 to 2), or the ordinal for {@link #Invalid}.
     */
    public int getIndex() {
        // Swaps the first two races: Sapiens maps to 1, Titans to 0 and Khraleans to 2. Invalid
        // maps to 0.
        switch (ordinal()) {
            case 1:
                return 1;
            case 2:
                return 0;
            case 3:
                return 2;
            default:
                return ordinal();
        }
    }

    /**
     * Getter for the id of the text describing this race.
     * 
     * @return the text id, or 2 for an invalid race.
     */
    public int getTextId() {
        return getTextIdOr(2);
    }

    /**
     * Helper method to get a text id. It filters out invalid values.
     * 
     * @param textId_ the text id to return for an invalid race.
     * @return the text id of this race, or {@code textId_} if this race is invalid.
     */
    public int getTextIdOr(int textId_) {
        return isValid() ? textId : textId_;
    }

    /**
     * Get the char used to represent this race.
     * 
     * @return a character.
     */
    public char getChar() {
        return EmoticonTable.unitCharDefault(this);
    }
    /**
     * Gets the offset into one of the lists used for the icons of this value.
     *
     * @return the offset into one of the resources.
     */
    public int getOffset() {
        // Sapiens gives 0 and Khraleans gives 2. Invalid gives -1.
        return ordinal() - 1;
    }

    /**
     * Tests if this race is valid.
     *
     * @return true if this race is not {@link #Invalid}, false otherwise.
     */
    public boolean isValid() {
        return this != Invalid;
    }

    /**
     * @return the label that should be used when displaying this race.
     */
    public String toString() {
        return UiFactory.getCanvas().getText(textId);
    }

    public void writeTo(ByteArrayWriter dataOutput) {
        dataOutput.writeInt(ordinal());
    }

    public static Race readFrom(ByteArrayReader dataInput) {
        // There is no range check, unlike get. 0 yields Invalid, and a value outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        return values()[dataInput.readInt()];
    }

    /**
     * Tests if this ordinal value is valid for a race.
     *
     * @param ordinal The ordinal to test.
     * @return true if the ordinal is suitable for a race, false otherwise.
     */
    public static boolean isValid(int ordinal) {
        // Only 1..3 are races. Ordinal 0 is Invalid.
        return ordinal >= 1 && ordinal <= 3;
    }
}
