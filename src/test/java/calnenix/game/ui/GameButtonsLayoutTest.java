/*
 * Starts a skirmish and waits until the end-turn button is shown. It then walks the whole in-game
 * scene with a predicate that always returns false, so Sprites.find visits every sprite and
 * collects the visible LabeledButtons with a positive width. Each button's box must lie inside the
 * window, and each visible child's box inside its button's box. Every failure is added to a list,
 * so one run reports all misplaced sprites at once.
 */
package calnenix.game.ui;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.anim.Shape;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.HeadlessGame;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.Skirmish;
import calnenix.scene.Sprites;
import tbs.scene.widget.Sprite2;

/**
 * The buttons a player sees over the board of a skirmish (end turn at the top right, help,
 * settings and pause along the bottom) lie inside the window, each with its icon and label inside
 * it.
 */
public class GameButtonsLayoutTest {

    @Test
    public void theButtonsAndWhatTheyShowLieInsideTheWindow() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        // the end-turn button is among them
        app.waitUntil(() -> Sprites.buttonWithIcon(game.inGameScene, UiFactory.getInstance().iconSheet.getFrame(36)).isEffectivelyVisible());

        List<String> outside = app.call(() -> {
            List<String> found = new ArrayList<String>();
            // Only width and height are set on the window shape, from the scene manager's size.
            Shape window = new Shape();
            window.width = SceneManager.getWidth();
            window.height = SceneManager.getHeight();
            List<Sprite2> buttons = new ArrayList<Sprite2>();
            Sprites.find(game.inGameScene, s -> {
                if (s instanceof LabeledButton && s.isEffectivelyVisible() && s.width.get() > 0) {
                    buttons.add(s);
                }
                return false;
            });
            for (Sprite2 button : buttons) {
                Shape box = box(button);
                if (!inside(box, window)) {
                    found.add(button + " outside the window");
                }
                for (Sprite2 part : button.sprites) {
                    if (part.visible.get() && !inside(box(part), box)) {
                        found.add(part + " outside its button " + button);
                    }
                }
            }
            return found;
        });
        assertTrue(outside.toString(), outside.isEmpty());
    }

    private static Shape box(Sprite2 sprite) {
        // fillSize fills the shape from the sprite, and x and y are then moved back by the left
        // and top padding.
        Shape box = new Shape();
        sprite.fillSize(box);
        box.x -= sprite.padding.left;
        box.y -= sprite.padding.top;
        return box;
    }

    private static boolean inside(Shape inner, Shape outer) {
        // Allows half a unit of slack on each edge: an inner x of -0.4 against an outer x of 0
        // passes, while -0.6 fails.
        return inner.x >= outer.x - 0.5f && inner.y >= outer.y - 0.5f
                && inner.x + inner.width <= outer.x + outer.width + 0.5f
                && inner.y + inner.height <= outer.y + outer.height + 0.5f;
    }
}
