/*
 * Input handler that calls showChatNoReason on the chat panel it was built with, ignoring the
 * event and source.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

final class FinishHandler implements InputHandler {

    final ChatPanel owner;

    FinishHandler(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        this.owner.showChatNoReason();
    }
}
