package calnenix.scene.dialog;

import calnenix.scene.menu.offline.SelectLoginMethodScene;

/**
 * The login method choice pushed over the current scene instead of replacing the scene stack, for
 * a login asked for while the game is already running. The choice itself is the one of
 * SelectLoginMethodScene.
 */
public class SelectLoginMethodDialogScene extends SelectLoginMethodScene {
}
