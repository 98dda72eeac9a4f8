package calnenix.game.ui;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.IndexedAction;
import tbs.scene.widget.Sprite2;

/**
 * Counts the menu's pending delay down and fades the button in once it reaches zero.
 */
class FadeInOnZeroListener implements IndexedAction {
    final GameButtons menu;
    final LabeledButton sprite;

    FadeInOnZeroListener(GameButtons menu, LabeledButton sprite) {
        this.menu = menu;
        this.sprite = sprite;
    }

    @Override
    public void visitChild(Sprite2 sprite, int index) {
        if (menu.undoPending > 0) {
            // Math.min stops the count below zero. For example, pending 3 and index 5 leave 0.
            menu.undoPending -= Math.min(menu.undoPending, index);
            if (menu.undoPending == 0) {
                // This runs once, because the check above skips further calls at zero.
                this.sprite.alpha.fadeTo(0, 255, 500);
            }
        }
    }

}
