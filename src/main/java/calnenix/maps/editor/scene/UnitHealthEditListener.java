/*
 * Pointer handler that switches the map editor to editing unit health and veterancy: it creates an
 * event from a tile brush with code -8, turns off dragging on the sprite and its drag handler, and
 * queues a message telling the user to tap units.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;
import calnenix.maps.editor.sprite.MapEditSprite;

class UnitHealthEditListener implements InputHandler {
    final MapEditorScene scene;

    UnitHealthEditListener(MapEditorScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent inputHandler, Sprite2 sprite2) {
        scene.mapEditorSprite.createEvent(MapEditSprite.Brush.createTileBrush(-8));
        scene.mapEditorSprite.setDragEnabled(false);
        scene.mapEditorSprite.getDragHandler().setEnabled(false);
        MessageOverlay.enqueueDefault("Edit unit health/veterancy by tapping on them.");
    }
}
