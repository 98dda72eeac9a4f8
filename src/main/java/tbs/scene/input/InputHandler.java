/*
 * Handles a pointer event for a given sprite.
 */
package tbs.scene.input;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;

public interface InputHandler {
    void onInput(PointerEvent pe, Sprite2 widget);
}
