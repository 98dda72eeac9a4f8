package tbs.scene.animation.property;

/**
 * An ARGB colour held as one int.
 */
public class AnimatedColor extends IntProperty {

    public AnimatedColor(String name, PropertyListener owner) {
        super(name, owner, 0);
    }
}
