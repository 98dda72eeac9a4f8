package calnenix.constraint;

/**
 * Signifies an object can be described. The object itself can determine how much information is given in this
 * description.
 */
public interface Describable {
    /**
     * Produce a human-readable description of this object.
     */
    String describe();
}
