/*
 * Draws a unit's animation, but first asks UnitResources to prepare the model for the unit's race
 * and the stored iconIndex. Because the preparation runs inside drawContent, it happens
 * immediately before every draw of the wrapped drawable, not once at construction.
 */
package calnenix.scene.ingame.unitbuilder;

import app.CanvasGraphics;
import app.anim.Drawable;
import tbs.scene.sprite.DrawableSprite;
import calnenix.UnitResources;
import calnenix.audio.UiFactory;
import calnenix.game.session.UnitData;

final class UnitIconSprite extends DrawableSprite {

    final UiFactory canvas;

    final UnitData unitData;

    final int iconIndex;

    UnitIconSprite(Drawable drawable, UnitData unitData, int index, UiFactory canvas) {
        super(drawable);
        this.unitData = unitData;
        this.iconIndex = index;
        this.canvas = canvas;
    }

    @Override
    protected void drawContent(CanvasGraphics canvasGraphics, float x, float y) {
        UnitResources.get().prepareModel(unitData.race, iconIndex);
        super.drawContent(canvasGraphics, x, y);
    }
}
