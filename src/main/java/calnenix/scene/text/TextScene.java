/*
 * Full-screen scene that shows a title and a text block over a fixed background. The constructors
 * only store the title, the content and the background. The widgets are built in load, after
 * super.load(): the text block goes into the viewport, the viewport into the frame, and then the
 * frame and the default button are added as layers. A subclass can overwrite title, content and
 * style in its constructor, since they are read only at load time.
 */
package calnenix.scene.text;

import app.scene.sprite.gui.GuiSettings;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.BackgroundType;

public class TextScene extends BackgroundFullscreenScene {
    protected Alignment style = Alignment.LEFT;

    protected String title;
    protected String content;

    public TextScene() {
        this("", "");
    }

    private void buildLayout() {
        final Sprite2 gui = platform.createTextBlock(this, content, style);
        viewport.addChild(gui);
        viewport.setPadding(platform.getDefaultPadding());

        frame.setTitle(title);
        frame.addChild(viewport);
        addLayer(frame);
        addLayer(createDefaultButton());
    }

    /**
     * Pads the text with a spacer character and blank lines above and below.
     */
    private String wrapContent(final String source) {
        return "\u2001" + "\n" + source + "\n" + "\n" + "\u2001";
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Scene Interface

    @Override
    public void load() {
        super.load();
        buildLayout();
    }

    public TextScene(final int titleTextID, final int contentTextID) {
        this(GuiSettings.get().getText(titleTextID), GuiSettings.get().getText(contentTextID));
    }

    public TextScene(final String title, final String content) {
        this.title = title;
        // Empty content stays empty so that no spacer lines are shown; any other content is
        // wrapped.
        this.content = content.length() == 0 ? "" : wrapContent(content);

        background = BackgroundType.Fight2vs2;
    }
}
