/*
 * Forwards every pointer input on the chat panel's channel button to cycleChannel, which moves to
 * the next available channel.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ChatTabSwitchListener implements InputHandler {
    final ChatPanel panel;

    ChatTabSwitchListener (ChatPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput (PointerEvent e, Sprite2 sprite) {
        panel.cycleChannel();
    }
}
