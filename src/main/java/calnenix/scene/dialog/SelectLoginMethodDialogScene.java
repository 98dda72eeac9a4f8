package calnenix.scene.dialog;

import app.scene.sprite.gui.LabeledButton;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

/**
 * The login method choice pushed over the current scene instead of replacing the scene stack, for
 * a login asked for while the game is already running. The choice itself is the one of
 * SelectLoginMethodScene; the default side button leads back to the scene below.
 */
public class SelectLoginMethodDialogScene extends SelectLoginMethodScene {

    @Override
    protected LabeledButton createDefaultButton() {
        return createSideButton(createDiscardHandler());
    }
}
