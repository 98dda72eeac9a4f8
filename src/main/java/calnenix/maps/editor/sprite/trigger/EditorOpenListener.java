package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the text editor when this {@link LimitedTextBox} is
 * clicked.
 */
class EditorOpenListener implements InputHandler {
    final LimitedTextBox owner;

    EditorOpenListener(LimitedTextBox owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // Every click reopens the editor, and openEditor reloads the current text and limits each
        // time.
        owner.openEditor();
    }
}
