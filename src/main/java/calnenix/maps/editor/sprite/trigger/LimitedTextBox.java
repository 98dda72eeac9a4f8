package calnenix.maps.editor.sprite.trigger;

import app.platform.TextInputDialog;
import app.anim.GlyphRenderer;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.TextEditorScene;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.TextInputField;
import calnenix.audio.UiFactory;

/**
 * Single-line label whose text, when stored through this class, ends with the factory's input
 * suffix. getText strips the suffix off again.
 */
public class LimitedTextBox extends SingleLineLabel {

    private int maxLength;
    private int caretPosition = 0;
    private String title;
    private String suffix;
    TextInputField.ChangeListener changeListener;
    private TextEditorScene editor;

    public LimitedTextBox(UiFactory ui) {
        this(ui, ui.inputFont, "");
    }

    /**
     * @return a {@link TextInputDialog.DialogCallback}
     * that will enable to commit changes on this text field whenever needed.
     */
    private TextInputDialog.DialogCallback createCallback() {
        return new EditorResultListener(this);
    }

    /**
     * Show the editor for this text input field. Automatically configured with
     * appropriate values (max length, default value, input type etc..)
     */
    final void openEditor() {
        // The editor scene is created once and reused, and its settings are reapplied on every
        // open.
        if (editor == null) {
            editor = new TextEditorScene(createCallback()) {

                @Override
                public void unload() {
                    // On unload, the box is also removed as a layer from its scene, if it is still
                    // attached to one.
                    super.unload();
                    Scene scene = LimitedTextBox.this.getScene();
                    if (scene != null) {
                        scene.removeLayer(LimitedTextBox.this);
                    }
                }

            };
        }
        editor.reset();
        editor.setTitle(title);
        editor.setMaxLength(maxLength);
        editor.setText(getText());
        editor.setInputType(caretPosition);
        SceneManager.pushScene(editor);
    }

    /**
     * Sets the max number of characters that can be accepted by this
     * TextInputField.
     *
     * @param maxLength max number of characters. A longer current text is
     * truncated.
     */
    public void setMaxLength(int maxLength) {
        // maxLength must not be negative, because substring would then throw.
        this.maxLength = maxLength;
        String prevText = getText();
        if (prevText.length() > maxLength) {
            setText(prevText.substring(0, maxLength));
        }
    }

    /**
     * @return the input value as text.
     */
    @Override
    public String getText() {
        // Removes every occurrence of the suffix, not only the trailing one.
        return super.getText().replace(suffix, "");
    }

    public void configure(String titre, int length) {
        // The length is applied before the input handler is installed, so any existing text is
        // already truncated when the editor can first open.
        setMaxLength(length);
        this.title = titre;
        super.setInputHandler(new EditorOpenListener(this));
    }

    @Override
    public void setText(String string) {
        super.setText(string + suffix);
    }

    public LimitedTextBox(UiFactory ui, GlyphRenderer font, String value) {
        // The initial value carries the suffix, like every later setText call.
        super(font, value + ui.getInputSuffix());
        suffix = ui.getInputSuffix();
    }

}
