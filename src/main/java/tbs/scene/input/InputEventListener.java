/*
 * Receives pointer events from InputEventDispatcher.
 */
package tbs.scene.input;

import app.input.PointerEvent;

public interface InputEventListener  {
    void onEvent(PointerEvent pe);
}
