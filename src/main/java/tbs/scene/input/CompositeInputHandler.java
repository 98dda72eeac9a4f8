/*
 * Fans one pointer event out to a fixed list of handlers, all of which get the same sprite.
 */
package tbs.scene.input;

import java.util.ArrayList;
import java.util.List;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;

public class CompositeInputHandler implements InputHandler {
    private final List<InputHandler> listeners;

    /**
     * Handlers run in the order given, and none of them can stop the ones after it.
     */
    public CompositeInputHandler(InputHandler... handlers) {
        this.listeners = new ArrayList<>(2);
        for (int i = 0; i < handlers.length; i++) {
            listeners.add(handlers[i]);
        }
    }

    @Override
    public final void onInput(PointerEvent pe, Sprite2 w) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onInput(pe, w);
        }
    }
}
