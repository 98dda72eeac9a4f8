/*
 * Change listener for the properties scene's menu-item list that ignores the new list and calls
 * the scene's saveMapOrder on every change.
 */
package calnenix.scene.tournament;

import java.util.List;

import app.scene.sprite.gui.ChangeListener;
import calnenix.scene.menu.MenuItem;

class PropertiesListChangeListener implements ChangeListener<List<MenuItem>> {
    final TournamentPropertiesScene scene;

    PropertiesListChangeListener(TournamentPropertiesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onChanged(List<MenuItem> list) {
        scene.saveMapOrder();
    }
}
