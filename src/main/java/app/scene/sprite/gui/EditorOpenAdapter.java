/*
 * Forwards any pointer input on the sprite it is attached to into the owning field's openEditor,
 * ignoring the event and sprite.
 */
package app.scene.sprite.gui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EditorOpenAdapter implements InputHandler {
    final TextInputField owner;

    EditorOpenAdapter(TextInputField owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 parentSprite) {
        owner.openEditor();
    }
}
