package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Event handler which fires action on replay exit button clicked.
 */
class PauseMenuActionListener implements InputHandler {
    final InReplayPauseMenuScene scene;

    PauseMenuActionListener(InReplayPauseMenuScene p) {
        scene = p;
    }

    @Override
    public void onInput( PointerEvent evt, Sprite2 s) {
        // The event and sprite are ignored; any input on the button leaves the replay.
        scene.exitReplay();
    }
}
