package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/** Click handler for BrushPalette: NextThemeHandler. */
class NextThemeHandler implements InputHandler {
   final BrushPalette owner;

   NextThemeHandler(BrushPalette owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      // Moves the map on to the next theme, then refreshes the palette icons to match.
      owner.editor.setTheme(owner.editor.getTheme().next());
      owner.refreshPaletteIcons();
   }

}
