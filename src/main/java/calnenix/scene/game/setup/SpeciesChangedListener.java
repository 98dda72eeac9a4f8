/*
 * Rebuilds the unit preview whenever the species select box changes value; the new value itself is
 * not used.
 */
package calnenix.scene.game.setup;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;

class SpeciesChangedListener implements ValueObserver<Race> {
    final UnitSetPanel panel;

    SpeciesChangedListener(UnitSetPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onValueChanged(Race newValue) {
        panel.rebuildPreview();
    }

}
