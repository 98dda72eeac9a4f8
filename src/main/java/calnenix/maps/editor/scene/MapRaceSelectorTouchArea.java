/*
 * Mode layout for the race selector whose canFillX returns false for every node and every size, so
 * it never allows horizontal fill.
 */
package calnenix.maps.editor.scene;

import tbs.scene.layout.ModeLayout;
import tbs.scene.widget.Sprite2;

class MapRaceSelectorTouchArea extends ModeLayout {
    final MapRaceSelectorDialogScene scene;

    MapRaceSelectorTouchArea(MapRaceSelectorDialogScene scene, int x, int y, float width, float height) {
        super(x, y, width, height);
        this.scene = scene;
    }

    @Override // tbs.scene.layout.ModeLayout
    public boolean canFillX(Sprite2 node, int sw, int sh) {
        return false;
    }
}
