/*
 * Input handler that, on any pointer event, queues its fixed message with a "- " prefix on the
 * default overlay, so "Saved" shows as "- Saved".
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class LogMessageListener implements InputHandler {
    final GameInfoBar infoBar;
    final String message;

    LogMessageListener(GameInfoBar infoBar, String message) {
        this.infoBar = infoBar;
        this.message = message;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 s) {
        MessageOverlay.enqueueDefault("- "+message);
    }
}
