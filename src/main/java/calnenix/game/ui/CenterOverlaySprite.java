/*
 * Map preview that adds a pulsing glow at its centre while the game is playable and, for the game
 * whose id is -10, also draws the shared centerOverlay card at that centre point. update forwards
 * elapsed time to the glow so its alpha keeps oscillating.
 */
package calnenix.game.ui;

import app.CanvasGraphics;
import app.scene.Scene;
import tbs.scene.sprite.DrawableSprite;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.maps.editor.sprite.MapPreviewBaseScene;
import calnenix.scene.iap.IapSkuCard;

public class CenterOverlaySprite extends MapPreviewBaseScene {

    /**
     * Static, so one card is shared by every instance; while it is null nothing is drawn for it.
     */
    public static IapSkuCard centerOverlay;

    /**
     * Must be assigned before the first drawContent, which reads it without a null check.
     */
    public Game game;
    private DrawableSprite glow;

    public CenterOverlaySprite(Scene scene, GameMode mode) {
        super(scene, mode);

        glow = new DrawableSprite(UiFactory.getInstance().guiSheet.getImages()[39]);
        // Alpha swings between 128 and 255, with 700 as the timing argument, and moves only when
        // update passes time on.
        glow.alpha.oscillate(128, 255, 700);
    }

    @Override
    protected void drawContent(CanvasGraphics g, float tx, float ty) {
        super.drawContent(g, tx, ty);

        if (game.isPlayable()) {
            glow.draw(g, getInnerWidth() / 2.0f + tx, getInnerHeight() / 2.0f + ty);
        }

        if (game.id == -10) {
            if (centerOverlay != null) {
                centerOverlay.draw(g, tx + getInnerWidth() / 2.0f, ty + getInnerHeight() / 2.0f);
            }
        }
    }

    @Override
    public void update(int deltaMillis) {
        super.update(deltaMillis);

        glow.update(deltaMillis);
    }
}
