/*
 * Paints icon 35 from the shared icon set over one unit button. UnitBuilderPanel installs one per
 * button as its back overlay. The unlock and full-access check runs on every draw, so the marker
 * follows changes without a rebuild.
 */
package calnenix.scene.ingame.unitbuilder;

import app.CanvasGraphics;
import app.anim.Gob;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Painter;
import calnenix.game.session.UnitData;

// Marks units that are not unlocked for the player.
class LockedIconRenderer implements Painter {

    final UnitData unitData;

    final LabeledButton button;

    final UnitBuilderPanel panel;

    LockedIconRenderer(UnitBuilderPanel panel, UnitData unitData, LabeledButton labeledButton) {
        this.panel = panel;
        this.unitData = unitData;
        this.button = labeledButton;
    }

    @Override
    public void draw(CanvasGraphics canvasGraphics, float x, float y) {
        if (!this.unitData.isUnlockedFor(panel.player) && !this.panel.canvas.loggedPlayer.hasFullAccess()) {
            Gob icon = this.panel.engine.icons.getGob(35);
            // The icon sits 8 px in from the left and its bottom sits 8 px above the button's
            // inner bottom. For example, inner height 160 and icon height 32 give y + 120.
            icon.draw(canvasGraphics, x + 8.0F, y + this.button.getInnerHeight() - icon.getHeight() - 8.0F, 0);
        }
    }
}
