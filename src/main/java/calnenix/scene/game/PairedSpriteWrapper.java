/*
 * Player info label that also draws and updates an inner drawable. The drawable is drawn after the
 * label's own content at an offset of 180 by 140 from its origin, so it appears on top of the
 * label.
 */
package calnenix.scene.game;

import app.CanvasGraphics;
import tbs.scene.sprite.DrawableSprite;
import calnenix.maps.editor.sprite.PlayerInfoLabel;

class PairedSpriteWrapper extends PlayerInfoLabel {
    final PairDialogScene outer;
    final DrawableSprite innerSprite;

    PairedSpriteWrapper(PairDialogScene outer, DrawableSprite inner) {
        super();
        this.outer = outer;
        this.innerSprite = inner;
    }

    @Override
    protected void drawContent(CanvasGraphics g, float x, float y) {
        super.drawContent(g, x, y);
        this.innerSprite.draw(g, x + 180.0f, y + 140.0f);
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        this.innerSprite.update(delta);
    }
}
