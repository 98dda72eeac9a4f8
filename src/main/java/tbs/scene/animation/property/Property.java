package tbs.scene.animation.property;

import java.util.ArrayList;

import tbs.scene.animation.tween.Interpolator;
import tbs.scene.bind.value.FloatProvider;

/**
 * A named value that can be animated, bound to another property and watched. The owner (usually
 * the sprite holding the property) and the added listeners are told of every change. A property
 * bound to another one follows its value; one given a FloatProvider takes the provider's value on
 * each update.
 */
public abstract class Property {

    public final String name;
    private final double initialValue;
    double value;
    PropertyTween animation;
    private PropertyListener owner;
    private ArrayList<PropertyListener> listeners;
    private Property source;
    private ArrayList<Property> followers;
    private FloatProvider provider;

    protected Property(String name, PropertyListener owner, double value) {
        this.name = name;
        this.owner = owner;
        this.value = value;
        this.initialValue = value;
    }

    /**
     * Rounds or limits a value to what this kind of property can hold.
     */
    protected double normalize(double v) {
        return v;
    }

    /**
     * Stores a new value and tells the owner, the listeners and the following properties, if the
     * value changed.
     */
    protected final void assign(double v) {
        v = normalize(v);
        if (v == value) {
            return;
        }
        value = v;
        if (owner != null) {
            owner.onPropertyChanged(this);
        }
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPropertyChanged(this);
            }
        }
        if (followers != null) {
            for (int i = 0; i < followers.size(); i++) {
                followers.get(i).assign(v);
            }
        }
    }

    // owner and listeners

    public void bind(PropertyListener owner) {
        this.owner = owner;
    }

    public void setListener(PropertyListener owner) {
        bind(owner);
    }

    public void unbind() {
        this.owner = null;
    }

    public void addPropertyListener(PropertyListener l) {
        if (listeners == null) {
            listeners = new ArrayList<>(2);
        }
        listeners.add(l);
    }

    /**
     * From now on this property follows the value of the given one; null ends the binding.
     */
    public void bind(Property src) {
        if (source != null) {
            source.followers.remove(this);
        }
        source = src;
        if (src != null) {
            if (src.followers == null) {
                src.followers = new ArrayList<>(2);
            }
            src.followers.add(this);
            stop(false);
            assign(src.value);
        }
    }

    public void bindTo(Property src) {
        bind(src);
    }

    /**
     * The provider's value is taken on each update; null ends it.
     */
    public void addListener(FloatProvider provider) {
        this.provider = provider;
        if (provider != null) {
            assign(provider.compute());
        }
    }

    // reading

    public float getValue() {
        return (float) value;
    }

    public float floatValue() {
        return (float) value;
    }

    public float getFloat() {
        return (float) value;
    }

    public float value() {
        return (float) value;
    }

    public int getAsInt() {
        return (int) Math.round(value);
    }

    public int intValue() {
        return getAsInt();
    }

    public int i() {
        return getAsInt();
    }

    public int round() {
        return getAsInt();
    }

    public int rounded() {
        return getAsInt();
    }

    /**
     * The value the running animation ends at, or the current value.
     */
    public float getTarget() {
        PropertyTween a = animation;
        if (a != null && a.getTotalDuration() != -1) {
            return (float) normalize(a.getEndValue());
        }
        return (float) value;
    }

    public float getPreferred() {
        return getTarget();
    }

    public float getRequested() {
        return getTarget();
    }

    // writing; each of these ends a running animation

    public void setValue(float v) {
        stop(false);
        assign(v);
    }

    public void setFloat(float v) {
        setValue(v);
    }

    public void s(float v) {
        setValue(v);
    }

    public void setInstant(float v) {
        setValue(v);
    }

    public void setImmediate(float v) {
        setValue(v);
    }

    public void jumpTo(float v) {
        setValue(v);
    }

    public void setTarget(float v) {
        setValue(v);
    }

    public void setFixed(float v) {
        setValue(v);
    }

    public void setSize(float v) {
        setValue(v);
    }

    public void setWidth(float v) {
        setValue(v);
    }

    /**
     * Sets the value, no lower than 0.
     */
    public void setClamped(float v) {
        setValue(Math.max(0, v));
    }

    /**
     * Raises the value to at least v.
     */
    public void setMin(float v) {
        if (getTarget() < v) {
            setValue(v);
        }
    }

    public void add(float v) {
        setValue(getTarget() + v);
    }

    /**
     * Back to the value the property was created with.
     */
    public void reset() {
        setValue((float) initialValue);
    }

    // animating

    public PropertyTween animate(double from, double to, int ms, Interpolator interpolator, int delay) {
        PropertyTween t = new PropertyTween(this, from, to, ms, interpolator, delay);
        animation = t;
        assign(from);
        return t;
    }

    public PropertyTween animate(double from, double to, int ms, Interpolator interpolator) {
        return animate(from, to, ms, interpolator, 0);
    }

    public PropertyTween animate(double from, double to, int ms) {
        return animate(from, to, ms, null, 0);
    }

    public PropertyTween animate(double to, int ms, Interpolator interpolator) {
        return animate(value, to, ms, interpolator, 0);
    }

    public PropertyTween animate(double to, int ms) {
        return animate(value, to, ms, null, 0);
    }

    public PropertyTween animateTo(double to, int ms) {
        return animate(value, to, ms, null, 0);
    }

    public PropertyTween animateTo(double from, double to, int ms) {
        return animate(from, to, ms, null, 0);
    }

    public PropertyTween animateTo(double to, int ms, Interpolator interpolator) {
        return animate(value, to, ms, interpolator, 0);
    }

    public PropertyTween animateTo(double to, int ms, Interpolator interpolator, int delay) {
        return animate(value, to, ms, interpolator, delay);
    }

    public PropertyTween tweenTo(double to, int ms) {
        return animate(value, to, ms, null, 0);
    }

    public PropertyTween fadeTo(double to, int ms) {
        return animate(value, to, ms, null, 0);
    }

    public PropertyTween fadeTo(double from, double to, int ms) {
        return animate(from, to, ms, null, 0);
    }

    /**
     * Keeps the value until the delay has passed, then sets it.
     */
    public PropertyTween setDelayed(double v, int delay) {
        return animate(value, v, 0, null, delay);
    }

    /**
     * Moves the value from a to b and back, each way taking ms, until set or stopped.
     */
    public PropertyTween oscillate(double a, double b, int ms) {
        PropertyTween t = animate(a, b, ms, null, 0);
        t.setInfinite();
        return t;
    }

    public PropertyTween pulse(double a, double b, int ms) {
        return oscillate(a, b, ms);
    }

    public PropertyTween setRange(double a, double b, int ms) {
        return oscillate(a, b, ms);
    }

    public boolean isAnimating() {
        return animation != null;
    }

    public PropertyTween getAnimation() {
        return animation;
    }

    /**
     * Ends the running animation, at its end value when toEnd is set, else where it is.
     */
    public void stop(boolean toEnd) {
        PropertyTween a = animation;
        animation = null;
        if (a != null && toEnd && a.getTotalDuration() != -1) {
            assign(a.getEndValue());
        }
    }

    public void setAnimating(boolean animating) {
        if (!animating) {
            stop(false);
        }
    }

    /**
     * Advances the animation by ms milliseconds, or takes the provider's value.
     */
    public void update(int ms) {
        FloatProvider p = provider;
        if (p != null) {
            assign(p.compute());
        }
        PropertyTween a = animation;
        if (a != null) {
            if (a.update(ms)) {
                assign(a.getValue());
            }
            if (a.isFinished() && animation == a) {
                animation = null;
            }
        }
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
