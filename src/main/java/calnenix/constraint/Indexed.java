package calnenix.constraint;

/**
 * Signifies an entity can be assigned an index within some list
 */
public interface Indexed {
    /**
     * Position of this entity within the list that contains it.
     */
    public int getIndex();

    public void setIndex(int i);
}
