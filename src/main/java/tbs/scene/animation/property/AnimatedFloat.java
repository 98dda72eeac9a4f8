/*
 * Exposes Property's double value as a float: get narrows it, and set goes through setValue, so
 * setting ends any running animation before storing and notifying.
 */
package tbs.scene.animation.property;

/**
 * An animatable float value: positions, sizes, view offsets, scales.
 */
public class AnimatedFloat extends Property {

    /**
     * Constructors without an owner pass null, so changes reach only added listeners and
     * followers.
     */
    public AnimatedFloat(String name) {
        this(name, null, 0);
    }

    public AnimatedFloat(String name, double value) {
        this(name, null, value);
    }

    public AnimatedFloat(String name, PropertyListener owner) {
        this(name, owner, 0);
    }

    public AnimatedFloat(String name, PropertyListener owner, double value) {
        super(name, owner, value);
    }

    public float get() {
        return (float) value;
    }

    public void set(float v) {
        setValue(v);
    }
}
