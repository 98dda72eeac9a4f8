/*
 * Opens a defeat mode selector for the map and keeps the properties dialog's first option label in
 * step with the choice. The inner subclass runs the base apply step and then sets that label to
 * the display name of the map's current defeat mode.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.map.BattleMap;

class MapPropertiesDefeatModeAction implements InputHandler {
    final MapPropertiesDialogScene scene;
    final BattleMap mapSettings;

    /**
     * It is an inner class so it can reach the enclosing action's scene when it applies the
     * choice.
     */
    class DefeatModeSelectorDialog extends MapDefeatModeSelectorDialogScene {
        DefeatModeSelectorDialog(String x0, BattleMap x1) {
            super(x0, x1);
        }

        @Override // calnenix.maps.editor.scene.MapDefeatModeSelectorDialogScene
        protected void applySelectedMode() {
            super.applySelectedMode();
            MapPropertiesDefeatModeAction.this.scene.firstOptionCheckbox.setText(this.map.getDefeatMode().getDisplayName());
        }
    }

    MapPropertiesDefeatModeAction(MapPropertiesDialogScene scene, BattleMap mapSettings) {
        this.scene = scene;
        this.mapSettings = mapSettings;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 node) {
        // The selector is titled with text id 456 and works on the same BattleMap this action
        // holds.
        SceneManager.pushScene(new DefeatModeSelectorDialog(this.scene.getText(456), this.mapSettings));
    }
}
