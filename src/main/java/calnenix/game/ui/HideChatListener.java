/*
 * Input handler tied to the chat panel given at construction, which it closes on input; the event
 * and the sprite go unused.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class HideChatListener implements InputHandler {

    final ChatPanel owner;

    HideChatListener(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 sprite) {
        // Any pointer input hides the chat panel.
        this.owner.hideChatPanel();
    }
}
