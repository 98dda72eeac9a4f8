/*
 * Times how long the About button is held, using the panel's shared pressStartTime field:
 * selection records the start and deselection measures the hold.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.SelectionListener;

class LongPressListener implements SelectionListener {
    final SettingsMenuPanel panel;

    LongPressListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSelectionChanged(ButtonSprite sprite, boolean selected) {
        if (selected) {
            panel.pressStartTime = System.currentTimeMillis();
        } else {
            // Holding the button for more than five seconds toggles a hidden option
            long pressDuration = System.currentTimeMillis() - panel.pressStartTime;
            // The comparison is strict: pressing at 1000 ms and releasing at 7000 ms gives 6000
            // and flips the flag, while a hold of exactly 5000 does not.
            if (pressDuration > 5000) {
                panel.canvas.settings.hiddenOptionsEnabled = !panel.canvas.settings.hiddenOptionsEnabled;
                panel.canvas.settings.save();
            }
        }
    }
}
