package tbs.scene.animation.property;

import tbs.scene.widget.Sprite2;

/**
 * Receives the property changes of a sprite (Sprite2.listener).
 */
public interface SpriteListener {

    void onPropertyChanged(Sprite2 sprite, Property property);
}
