/*
 * Paints two status icons just below a labeled button and sets their visibility from game session
 * flags. Both icons are built once from the shared GUI atlas in the constructor. visitChild
 * recomputes visibility from the button's own visibility and the flags, and draw paints both icons
 * at the same point, so which of them appear depends on the last visitChild call.
 */
package calnenix.scene.chat;

import app.anim.AnimPlayer;
import app.CanvasGraphics;
import tbs.scene.widget.IndexedAction;
import tbs.scene.widget.Painter;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import app.scene.sprite.gui.LabeledButton;
import calnenix.game.session.Game;
import calnenix.audio.UiFactory;

public class ChatIconOverlay implements Painter, IndexedAction {
    private final LabeledButton button;
    private final Game chatSettings;
    private final DrawableSprite onlineIcon;
    private final DrawableSprite offlineIcon;

    public ChatIconOverlay(LabeledButton button, Game settings) {
        this.button = button;
        chatSettings = settings;
        UiFactory factory = UiFactory.getInstance();
        onlineIcon = new DrawableSprite(new AnimPlayer(factory.guiSheet.getAtlas(), 17));
        offlineIcon = new DrawableSprite(new AnimPlayer(factory.guiSheet.getAtlas(), 16));
    }

    @Override
    public void draw(CanvasGraphics graphics, float x, float y) {
        // The icons sit at the button's bottom edge: the given y plus the button's current height.
        float iconY = y + button.height.getValue();
        onlineIcon.draw(graphics, x, iconY);
        offlineIcon.draw(graphics, x, iconY);
    }

    @Override
    public void visitChild(Sprite2 sprite, int index) {
        // A hidden button hides both icons whatever the flags say; otherwise this icon shows when
        // either the global message flag or the pending notice flag is set.
        onlineIcon.visible.set(!button.visible.get() ? false : chatSettings.newMessageGlobal || chatSettings.pendingNotice);
        offlineIcon.visible.set(!button.visible.get() ? false : chatSettings.newMessageTeam);
    }
}
