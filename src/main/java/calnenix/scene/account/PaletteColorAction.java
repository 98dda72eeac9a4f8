/*
 * On any input, passes the index of the PlayerColor fixed at construction to the scene's
 * applyPaletteIndex; the pointer event and sprite are ignored.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.map.PlayerColor;

class PaletteColorAction implements InputHandler {
    final PaletteSelectorScene scene;
    final PlayerColor colorType;

    PaletteColorAction(PaletteSelectorScene scene, PlayerColor colorType) {
        this.scene = scene;
        this.colorType = colorType;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.applyPaletteIndex(colorType.getIndex());
    }
}
