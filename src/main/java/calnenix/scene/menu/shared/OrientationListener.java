/*
 * When the orientation picker's value changes, sets the canvas's preferred orientation to the
 * selected index and saves settings.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ValueObserver;

class OrientationListener implements ValueObserver {
    final OptionsMenuPanel panel;

    OrientationListener(OptionsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onValueChanged(Object value) {
        panel.canvas.setPreferredOrientation(panel.orientationPicker.findSelectedIndex());
        panel.canvas.settings.save();
    }
}
