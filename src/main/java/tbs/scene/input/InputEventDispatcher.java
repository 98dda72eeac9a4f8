/*
 * Holds input listeners and hands each pointer event to them, newest first, stopping once one of
 * them marks the event consumed. The list is only created when the first listener is added.
 */
package tbs.scene.input;

import java.util.ArrayList;

import app.GameCanvas;
import app.input.PointerEvent;

public class InputEventDispatcher {
    private ArrayList<InputEventListener> listeners;

    public void dispatch(PointerEvent pe) {
        if (pe == null) {
            return;
        }

        if (listeners == null) {
            return;
        }

        // The screen is flagged as modified once any listener exists, even if none of them
        // consumes the event.
        GameCanvas.setScreenModified(true);

        // Newest listeners first, until one consumes the event
        for (int i = listeners.size() - 1;
             i >= 0 && !pe.consumed;
             -- i) {
            listeners.get(i).onEvent(pe);
        }
    }

    public void clear() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void removeListener(InputEventListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public boolean isEmpty() {
        return listeners == null || listeners.isEmpty();
    }

    @Override
    public String toString() {
        return "InputEventListenerHelper{" +
                "listeners.size=" + (listeners != null ? listeners.size() : 0) +
                '}';
    }

    public void addListener(InputEventListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<InputEventListener>();
        }

        // contains uses equals, so adding an equal listener twice has no effect and it keeps its
        // old place in the order.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
