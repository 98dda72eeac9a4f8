/*
 * Base for properties edited in a text editor scene. Activation checks editability, then pushes a
 * TextEditorScene whose result reaches the subclass's applyText through TextInputCallback.
 */
package calnenix.scene.property.editable;

import app.scene.SceneManager;
import app.scene.TextEditorScene;

import calnenix.scene.menu.ListScene;

public abstract class TextProperty<T> extends EditableProperty<T> {
    private TextEditorScene textEditor;

    public TextProperty(String label, T initialValue) {
        super(label, initialValue);
    }

    @Override
    public void activate(ListScene navigator) {
        if (!isEditable()) {
            showNotEditable();
            return;
        }
        openTextEditor(navigator);
    }

    public void openTextEditor(ListScene navigator) {
        // A new editor and callback are created on every activation, so each edit reports to the
        // navigator passed in at that moment.
        textEditor = new TextEditorScene(new TextInputCallback(this, navigator));
        textEditor.reset();
        // A label-only property edits its label and so gets no title. Other properties show the
        // label as title and prefill the current display value.
        textEditor.setTitle(labelOnly ? "" : label);
        textEditor.setMaxLength(1000);
        textEditor.setText(labelOnly ? label : value);
        textEditor.setInputType(0);
        SceneManager.pushScene(textEditor);
    }

    protected abstract void applyText(ListScene navigator, String newValue);

    public TextProperty(String label) {
        super(label);
    }
}
