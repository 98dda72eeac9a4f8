/*
 * On input, pushes a new PaletteSelectorScene for one map theme. The scene receives the grid's
 * host scene and account, the primary flag and the palette button that holds this handler. Every
 * press builds a fresh selector scene.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.map.MapTheme;

class PaletteSelectAction implements InputHandler {
    final ThemePaletteGrid scene;
    final MapTheme paletteType;
    final boolean selected;
    final LabeledButton paletteButton;
    PaletteSelectAction(ThemePaletteGrid scene, MapTheme paletteType, boolean selected, LabeledButton paletteSprite) {
        this.scene = scene;
        this.paletteType = paletteType;
        this.selected = selected;
        this.paletteButton = paletteSprite;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        SceneManager.pushScene(new PaletteSelectorScene(scene.parentHost, scene.account, paletteType, selected, paletteButton));
    }
}
