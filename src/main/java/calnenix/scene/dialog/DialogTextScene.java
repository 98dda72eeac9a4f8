/*
 * Shows a long text as extra frame content instead of the message. createContent builds the text
 * block before the base frame and wraps it in a scrolling viewport when it is taller than the
 * allowed height. Every layout resizes it.
 */
package calnenix.scene.dialog;

import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

/**
 * Dialog showing a text that scrolls when it is too tall.
 */
public class DialogTextScene extends DialogScene {

    protected Alignment textAlign = Alignment.START;
    /**
     * These shadow DialogScene's fields of the same names; the base class sees the text only
     * through setExtraContent.
     */
    protected Sprite2 extraContent;
    protected Viewport viewport;
    protected String content;

    public DialogTextScene(String title, String content) {
        this.title = title;
        this.content = wrapContent(content);
        // The implicit base constructor already ran init with empty strings; calling it again with
        // an empty message keeps the base class from building a message label.
        init(title, "");
    }

    private void updateSizes() {
        if (extraContent != null) {
            extraContent.setRelativeWidth(0.75f);
            if (viewport != null) {
                viewport.setRelativeWidth(0.75f);
                viewport.height.setValue(Math.min(extraContent.height.value(), SceneManager.getHeight() * maxHeightRatio));
                System.out.println(extraContent.height.value() + " " + SceneManager.getHeight() * maxHeightRatio);
            }
        }
    }

    private void buildTextContent() {
        extraContent = app.createTextBlock(this, content, textAlign);
        extraContent.validateLayout();
        float maxheight = SceneManager.getHeight() * maxHeightRatio;
        // Example: on an 800-high screen the limit is 560, so a 600-high text goes into a
        // viewport.
        if (extraContent.height.get() > maxheight) {
            viewport = app.createViewport();
            viewport.addChild(extraContent);
            viewport.scrollBarY = app.createScrollbar();
            setExtraContent(viewport);
        } else {
            extraContent.policyWidth = SizeSource.FIXED;
            setExtraContent(extraContent);
        }
        updateSizes();
    }

    private String wrapContent(String content) {
        return "\u2001\n" + content + "\n";
    }

    @Override
    protected void createContent() {
        buildTextContent();
        super.createContent();
    }

    @Override
    public void layout() {
        updateSizes();
        super.layout();
    }
}
