/*
 * Sends every species toggle to the panel, which updates the allowed races first, and then fires
 * the optional onChanged callback so that callback sees the new selection.
 */
package calnenix.scene.game.setup;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.Refreshable;
import app.scene.sprite.gui.ToggleListener;

class SpeciesToggleListener implements ToggleListener {
    final SpeciesSelectPanel panel;
    final Refreshable onChanged;

    SpeciesToggleListener(SpeciesSelectPanel panel, Refreshable onChanged) {
        this.panel = panel;
        this.onChanged = onChanged;
    }

    @Override
    public void onToggle(ButtonSprite source, boolean active) {
        panel.onSpeciesToggled(source);
        if (onChanged != null) {
            onChanged.refresh();
        }
    }

}
