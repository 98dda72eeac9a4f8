package tbs.scene.animation.property;

/**
 * An animatable int value, such as an alpha (0 to 255) or an ARGB colour. Animated values are
 * rounded.
 */
public class IntProperty extends Property {

    public IntProperty(String name) {
        this(name, null, 0);
    }

    public IntProperty(String name, PropertyListener owner) {
        this(name, owner, 0);
    }

    public IntProperty(String name, PropertyListener owner, int value) {
        super(name, owner, value);
    }

    @Override
    protected double normalize(double v) {
        return Math.round(v);
    }

    public int get() {
        return (int) value;
    }

    public void set(int v) {
        stop(false);
        assign(v);
    }
}
