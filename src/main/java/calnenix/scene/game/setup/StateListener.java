/*
 * Watches the scene's visibility and refreshes the tint of the unit panel's color button after a
 * change that leaves the visible state true.
 */
package calnenix.scene.game.setup;

import tbs.scene.animation.property.Property;
import tbs.scene.animation.property.PropertyListener;

class StateListener implements PropertyListener {
    final UnitSetPanel panel;

    StateListener(UnitSetPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPropertyChanged(Property p) {
        if (panel.scene.visibleState.get()) {
            panel.updateColorScheme();
        }
    }
}
