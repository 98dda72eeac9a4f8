/*
 * Dialog showing a two-column table of key/value rows inside a viewport, optionally preceded by a
 * hint text with a help button and followed by extra sprites. Callers fill entries and extra
 * content through the add methods before layout; layoutContent then sizes the content to two
 * thirds of the shorter screen side and builds it. Keys are wrapped through MarkupBuilder when
 * keysAreIds is set, and subclasses can add a hint line by overriding getHintText.
 */
package calnenix.scene.game;

import java.util.ArrayList;

import app.GameCanvas;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.GridLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.KeyValue;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.viewport.Viewport;
import app.scene.sprite.gui.FontWidget;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.maps.editor.sprite.PlayerInfoLabel;
import calnenix.scene.dialog.DialogScene;

public class PairDialogScene extends DialogScene {
    public ArrayList<KeyValue> entries = new ArrayList<>();

    /**
     * Applied as entries are added, so it must be set before the add calls.
     */
    public boolean keysAreIds;

    /**
     * Grid gaps between columns and rows; initialize seeds them from the app's spacing values.
     */
    public float horizontalPadding;
    public float verticalPadding;

    /**
     * Adds the hint text and help button, and keeps the screen repainting on each update.
     */
    public boolean showHint = true;

    /**
     * Set in layoutContent before buildContent runs; buildEntryRows reads it to size the value
     * column.
     */
    private int contentWidth;
    private Sprite2 contentArea;
    /**
     * Appended after the table, in insertion order.
     */
    private ArrayList<Sprite2> extraContent = new ArrayList<>();

    public PairDialogScene() {
        initialize(app.getText(104));
    }

    public PairDialogScene(String title) {
        initialize(title);
    }

    public void initialize(String title) {
        this.title = title;
        horizontalPadding = app.horizontalPadding;
        verticalPadding = app.halfLineHeight;
        LayoutBase layout = new ColumnLayout();
        layout.setAnchorX(Alignment.START);
        contentArea = new Sprite2(layout);
    }

    /**
     * Appends to the contentArea made in initialize, in this order: hint text and help button,
     * optional hint label, rows, then extra content.
     */
    private Sprite2 buildContent(int contentWidth) {
        contentArea.setPaddingValues(app.halfLineHeight, 0, app.halfLineHeight, 0);
        if (showHint) {
            Sprite2 infoText = app.createTextSprite("\n" + getText(745));
            infoText.width.set(contentWidth);
            contentArea.addChild(infoText);

            contentArea.addChild(createHelpButton());
            contentArea.addVerticalSpace(app.lineSpacing * 2);
        }

        String hintText = getHintText();
        // An empty string from getHintText skips the label.
        if (hintText.length() > 0)
            contentArea.addChild(new SingleLineLabel(app.font, hintText, contentWidth));

        contentArea.addVerticalSpace(app.lineSpacing);
        contentArea.addChild(buildEntryRows());

        for (Sprite2 sprite : extraContent) {
            contentArea.addChild(sprite);
        }
        return contentArea;
    }

    protected String getHintText() {
        return "";
    }

    @Override
    public void update(int dt) {
        super.update(dt);

        if (showHint) {
            GameCanvas.setScreenModified(true); // keep repainting while the hint is shown
        }
    }

    /**
     * Doubles the icon's size and wraps it with the logged-in player, aligned to the start.
     */
    private PlayerInfoLabel createHelpButton() {
        DrawableSprite scrollDownIcon = new DrawableSprite(app.iconDrawable, 1);
        scrollDownIcon.needsRedraw = true;
        scrollDownIcon.width.set(scrollDownIcon.width.get() * 2);
        scrollDownIcon.height.set(scrollDownIcon.height.get() * 2);

        PairedSpriteWrapper buttonSprite = new PairedSpriteWrapper(PairDialogScene.this, scrollDownIcon);
        buttonSprite.setShowFlag(false);
        buttonSprite.setPlayer(canvas.loggedPlayer);
        buttonSprite.setLayoutFirstAlign(Alignment.START);
        return buttonSprite;
    }

    public void addComponentEntry(String key, Sprite2 component) {
        if (keysAreIds)
            key = MarkupBuilder.formatWrapBar(key);

        entries.add(new KeyValue(key, component));
    }

    public void addTextEntry(String key, String value) {
        // A single trailing period is dropped: "Done." becomes "Done", while "Done.." keeps one.
        if (value.endsWith("."))
            value = value.substring(0, value.length() - 1);

        if (keysAreIds)
            key = MarkupBuilder.formatWrapBar(key);

        entries.add(new KeyValue(key, value));
    }

    public void addCharEntry(char key, String value) {
        // The char becomes a one-character key string.
        addTextEntry("" + key, value);
    }

    public void addExtraContent(Sprite2 content) {
        extraContent.add(content);
    }

    /**
     * Key column width is the widest measured key; text values get what remains of contentWidth
     * after padding. Example: contentWidth 400, widest key 120 and padding 16 leave 264.
     */
    protected Sprite2 buildEntryRows() {
        Sprite2 rows = new Sprite2();
        float maxKeyWidth = 0f;
        for (KeyValue entry : entries) {
            maxKeyWidth = Math.max(maxKeyWidth, app.font.measureString(entry.key));
        }
        float valueWidth = contentWidth - maxKeyWidth - app.horizontalPadding;

        for (KeyValue entry : entries) {
            FontWidget keyLabel = app.createFontWidget(entry.key, maxKeyWidth);
            keyLabel.withJustify(Alignment.START);
            rows.addChild(keyLabel);

            // Sprite values are added as they are, not limited to valueWidth; other values are
            // shown through toString.
            if (entry.value instanceof Sprite2) {
                rows.addChild((Sprite2) entry.value);
            } else {
                rows.addChild(app.createFontWidget(entry.value.toString(), valueWidth));
            }
        }

        // Two columns with children added pairwise, so each row is key then value; maxHeightPerRow
        // is set in the instance initializer.
        GridLayout rowLayout = new GridLayout(2, 0, horizontalPadding, verticalPadding) {
            {
                maxHeightPerRow = true;
            }
        };
        rows.setLayout(rowLayout);
        return rows;
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();

        // Height and width both use two thirds of the shorter screen side, so a 1080x1920 screen
        // gives 720.
        float availableHeight = Math.min(SceneManager.getWidth(), SceneManager.getHeight()) * (2 / 3f);
        contentWidth = (int) (Math.min(SceneManager.getWidth(), SceneManager.getHeight()) * (2 / 3f));

        // Must follow the contentWidth assignment, because buildEntryRows reads that field.
        contentArea = buildContent(contentWidth);

        Viewport contentViewport = app.createViewport();
        contentViewport.width.set(contentWidth);
        contentViewport.height.set(availableHeight);
        contentViewport.layoutWeightX = 0;
        contentViewport.layoutWeightY = 0;
        contentViewport.addChild(contentArea);

        Sprite2 body = frame.getBody();
        body.addChild(contentViewport);
        body.padding.top = 0;
        body.padding.bottom = 4;
    }

    public Sprite2 getContentArea() {
        return contentArea;
    }
}
