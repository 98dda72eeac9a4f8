package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.map.BattleMap;

/**
 * Opens a race selector for the map, with one row for each player of the count currently selected
 * in the properties dialog.
 */
class MapPropertiesRaceSelectAction implements InputHandler {
    final MapPropertiesDialogScene scene;
    final BattleMap raceSetting;

    /**
     * Extends race saving so the map and the properties dialog label follow the chosen races.
     */
    class RaceSelectorDialog extends MapRaceSelectorDialogScene {
        RaceSelectorDialog(BattleMap x0, int x1) {
            super(x0, x1);
        }

        @Override // calnenix.maps.editor.scene.MapRaceSelectorDialogScene
        protected void saveRaces() {
            super.saveRaces();
            if (MapPropertiesRaceSelectAction.this.raceSetting.hasMapState()) {
                MapPropertiesRaceSelectAction.this.raceSetting.applyPlayerColors();
                MapPropertiesRaceSelectAction.this.raceSetting.clearPlayerUnits();
            }
            // The player count is read again at save time instead of reusing the count passed when
            // the selector opened.
            int theme = MapPropertiesRaceSelectAction.this.scene.themeSelector.getModel().getIndex();
            MapPropertiesRaceSelectAction.this.scene.secondOptionCheckbox.setText(MapPropertiesRaceSelectAction.this.raceSetting.raceLocks.describeOrBlank(theme, MapPropertiesRaceSelectAction.this.raceSetting.getTheme()));
            MapPropertiesRaceSelectAction.this.raceSetting.loadUnitResources();
        }
    }

    MapPropertiesRaceSelectAction(MapPropertiesDialogScene scene, BattleMap raceSetting) {
        this.scene = scene;
        this.raceSetting = raceSetting;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 node) {
        SceneManager.pushScene(new RaceSelectorDialog(this.raceSetting, this.scene.themeSelector.getModel().getIndex()));
    }
}
