/*
 * When run, sends the button a RELEASED pointer event, but only while it sits in a visible scene
 * and is itself effectively visible.
 */
package app.scene.sprite.gui;

import app.input.PointerEvent;
import app.scene.Scene;

class ReleaseRunnable implements Runnable {
    final ButtonSprite btn;

    ReleaseRunnable(ButtonSprite btn) {
        this.btn = btn;
    }

    @Override
    public void run() {
        Scene scene = btn.getScene();

        // A button with no scene gets no event.
        if (scene == null) {
            return;
        }

        if (scene.isVisible() && btn.isEffectivelyVisible()) {
            btn.onEvent(btn.createEvent(PointerEvent.EventType.RELEASED));
        }
    }
}
