package tbs.scene.animation.property;

/**
 * Receives a call each time the value of a property it is bound to changes.
 */
public interface PropertyListener {

    void onPropertyChanged(Property property);
}
