/*
 * Receives the new text each time a TextInputField's text actually changes.
 */
package app.scene.sprite.gui;

public interface TextListener {
    void onTextChanged(String s);
}
