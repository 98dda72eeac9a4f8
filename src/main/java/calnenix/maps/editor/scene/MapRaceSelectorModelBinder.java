/*
 * Observer that writes each race chosen in the selector straight into its race lock's race field,
 * so the model changes as soon as the choice does.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.ValueObserver;
import calnenix.map.RaceLock;
import calnenix.game.session.Race;

class MapRaceSelectorModelBinder implements ValueObserver<Race> {
    final MapRaceSelectorDialogScene scene;
    final RaceLock mapModel;

    MapRaceSelectorModelBinder(MapRaceSelectorDialogScene scene, RaceLock mapModel) {
        this.scene = scene;
        this.mapModel = mapModel;
    }

    @Override // app.scene.sprite.gui.ValueObserver
    public void onValueChanged(Race obj) {
        this.mapModel.race = obj;
    }
}
