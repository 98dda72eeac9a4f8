/*
 * Shows an overlay that, a few frames after it starts drawing, opens the canvas text editor once
 * with the configured title, text, length limit and input type, handing results to a listener
 * object built around this scene.
 */
package app.scene;

import app.platform.TextInputDialog;

public class TextEditorScene extends OverlayScene {
    private final TextInputDialog.DialogCallback listener;

    private int inputType;
    protected boolean submitted;
    private int maxLength;
    private String text;
    private String title;

    public TextEditorScene(TextInputDialog.DialogCallback listener) {
        this.inputType = 0;

        this.listener = listener;
        this.fadeEnabled = true;
    }

    /**
     * Clearing submitted lets checkAutoOpen open the editor again.
     */
    public void reset() {
        this.submitted = false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInputType(int type) {
        this.inputType = type;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        this.checkAutoOpen();
    }

    private void checkAutoOpen() {
        //延迟一下，等渲染之后再调用
        if (this.drawCount > 2 && !this.submitted) {
            this.submitted = true;
            this.openEditor();
        }
    }

    private void openEditor() {
        SceneManager.getCanvas().getTextEditor()
                .showDialog(this.title, this.text, this.maxLength, this.inputType, new TextEditorSceneListener(this));
    }

    /**
     * Cuts to maxLength first and then trims, so the result can be shorter than the limit; a limit
     * of 0 or less means no cut. Example: limit 5 turns "  abcdef" into "  abc", then "abc".
     */
    final String truncate(String text) {
        if (text == null) return null;
        if (this.maxLength > 0 && text.length() > this.maxLength) {
            text = text.substring(0, this.maxLength);
        }
        return text.trim();
    }

    static TextInputDialog.DialogCallback getListener(TextEditorScene scene) {
        return scene.listener;
    }
}
