/*
 * Shows the race selector in the team layout while the toggle is off and removes it while the
 * toggle is on, then asks the root layout to revalidate later.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class RandomToggleListener implements ToggleListener {
    final CreateRandomOnlineGameScene outer;

    RandomToggleListener(CreateRandomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean toggled) {
        if (!toggled) {
            outer.teamLayout.addChild(outer.raceSelector);
        }
        else {
            outer.raceSelector.removeFromParent();
        }

        outer.rootLayout.revalidateLater();
    }
}
