/*
 * Paints a trophy graphic behind a profile tab row when the shown player holds one of two
 * privileges. Privilege 256 is checked first and selects gob 7; otherwise 1024 selects gob 3; with
 * neither, nothing is drawn.
 */
package calnenix.scene.player;

import app.CanvasGraphics;
import app.anim.Gob;
import app.scene.SceneManager;
import tbs.scene.widget.Painter;
import calnenix.scene.FullscreenScene;

class BadgeRenderer implements Painter {

    final PlayerProfileScene.BaseProfileTab owner;
    final PlayerProfileScene profile;

    BadgeRenderer(PlayerProfileScene.BaseProfileTab owner,
                  PlayerProfileScene profile) {
        this.owner = owner;
        this.profile = profile;
    }

    @Override
    public void draw(CanvasGraphics g, float x, float y) {
        if (owner.profileScene.player.hasPrivilege(256L)) {
            Gob trophy = ((FullscreenScene) owner.profileScene).platform
                    .gobs.getGob(7);
            // The gob is drawn at twice its size, and its offsets are doubled to match.
            float w = trophy.width * 2;
            float h = trophy.height * 2;
            float tx = x + SceneManager.getWidth() * 0.5f +
                    trophy.offsetX * 2;
            // This centres the graphic in the tab's inner height. A gob 30 high becomes 60, so in
            // an inner height of 100 it sits 20 below y, plus twice offsetY.
            float ty = y + (owner.getInnerHeight()
                    - h) / 2 + trophy.offsetY * 2;
            // The current alpha is saved and restored so only the trophy is drawn at alpha 76.
            int a = g.getAlpha();
            g.setAlpha(76);
            trophy.paintScaled(g, tx, ty, 0, w, h);
            g.setAlpha(a);
        } else if (owner.profileScene.player.hasPrivilege(1024L)) {
            Gob trophy = ((FullscreenScene) owner.profileScene).platform
                    .gobs.getGob(3);
            float w = trophy.width * 2;
            float h = trophy.height * 2;
            float tx = x + SceneManager.getWidth() * 0.5f +
                    trophy.offsetX * 2;
            float ty = y + (owner.getInnerHeight()
                    - h) / 2 + trophy.offsetY * 2;
            int a = g.getAlpha();
            g.setAlpha(76);
            trophy.paintScaled(g, tx, ty, 0, w, h);
            g.setAlpha(a);
        }
    }

}
