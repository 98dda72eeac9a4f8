package calnenix.scene;

import java.util.function.Predicate;

import app.anim.Drawable;
import app.scene.Scene;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.widget.Sprite2;

/**
 * Finds what a player sees in a scene: the sprites of the scene's tree, searched depth first.
 * Call from the game loop (HeadlessGame.call).
 */
public final class Sprites {

    private Sprites() {
    }

    /** The first sprite of the scene that matches, or null. */
    public static Sprite2 find(Scene scene, Predicate<Sprite2> match) {
        return find(scene.getRoot(), match);
    }

    private static Sprite2 find(Sprite2 sprite, Predicate<Sprite2> match) {
        if (match.test(sprite)) {
            return sprite;
        }
        for (int i = 0; i < sprite.size(); i++) {
            Sprite2 found = find(sprite.get(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The button whose label reads the text; checkboxes end their label with a space. */
    public static LabeledButton button(Scene scene, String text) {
        return (LabeledButton) find(scene, s -> s instanceof LabeledButton && ((LabeledButton) s).getText().trim().equals(text.trim()));
    }

    /** The button that shows the picture as its icon. */
    public static LabeledButton buttonWithIcon(Scene scene, Drawable picture) {
        return (LabeledButton) find(scene, s -> s instanceof LabeledButton && ((LabeledButton) s).getIcon() instanceof DrawableSprite
                && ((DrawableSprite) ((LabeledButton) s).getIcon()).getDrawable() == picture);
    }

    /** The button whose label starts with the text. */
    public static LabeledButton buttonStartingWith(Scene scene, String text) {
        return (LabeledButton) find(scene, s -> s instanceof LabeledButton && ((LabeledButton) s).getText().startsWith(text));
    }

    /** The button whose label ends with the text. */
    public static LabeledButton buttonEndingWith(Scene scene, String text) {
        return (LabeledButton) find(scene, s -> s instanceof LabeledButton && ((LabeledButton) s).getText().endsWith(text));
    }
}
