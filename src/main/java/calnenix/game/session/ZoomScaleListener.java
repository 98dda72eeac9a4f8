/*
 * Pushes each new value of a watched animation property into the controller's applyScale for the
 * scene's current game screen, passing false as its last argument.
 */
package calnenix.game.session;

import tbs.scene.animation.property.Property;
import tbs.scene.animation.property.PropertyListener;

/**
 * Applies the scale of the watched property.
 */
class ZoomScaleListener implements PropertyListener {

    final AutoZoomController controller;

    ZoomScaleListener(final AutoZoomController controller) {
        this.controller = controller;
    }

    @Override
    public void onPropertyChanged(Property property) {
        controller.applyScale(controller.scene.getScreen(), property.getValue(), false);
    }
}
