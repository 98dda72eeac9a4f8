package tbs.scene.animation.property;

/**
 * A boolean value, held as 1 or 0, so it can follow (bind) another property or be switched after
 * a delay.
 */
public class BooleanProperty extends Property {

    public BooleanProperty(String name) {
        this(name, null, false);
    }

    public BooleanProperty(String name, PropertyListener owner, boolean value) {
        super(name, owner, value ? 1 : 0);
    }

    @Override
    protected double normalize(double v) {
        return v != 0 ? 1 : 0;
    }

    public boolean get() {
        return value != 0;
    }

    public void set(boolean v) {
        setValue(v ? 1 : 0);
    }
}
