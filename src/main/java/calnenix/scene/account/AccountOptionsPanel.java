/*
 * Builds a column holding up to two select controls: a list-backed selector followed by a hint
 * line, and a range-backed selector under its own label. The constructor flags decide which rows
 * are attached. Both controls and their models are created either way, so the public fields are
 * set after construction. The one-argument constructor shows both rows.
 */
package calnenix.scene.account;

import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.IntRangeModel;
import app.scene.sprite.gui.NumberListModel;
import app.scene.sprite.gui.SelectBox;
import tbs.scene.widget.Sprite2;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;

public class AccountOptionsPanel
        extends Sprite2 {

    public SelectBox passwordRow;
    public NumberListModel passwordModel;
    public SelectBox profileRow;
    public IntRangeModel profileModel;
    private final Scene parentHost;
    private boolean showPassword;
    private boolean showProfile;
    private final CalneNixCanvas canvas;
    private final UiFactory uiFactory;

    public AccountOptionsPanel(Scene scene) {
        this(scene, true, true);
    }

    /**
     * Both selectors are created before the flags are checked. Spacing is inserted only when both
     * rows are shown, so a single row never gets a trailing gap.
     */
    private void buildLayout() {
        float spacing = uiFactory.lineHeight;

        ColumnLayout layout = new ColumnLayout();
        layout.setFillY(false);
        this.setLayout(layout);
        this.policyWidth = SizeSource.PARENT;

        this.passwordRow = uiFactory.createListSelect(parentHost);
        // The casts rely on the factory returning a list select backed by a NumberListModel and a
        // range select backed by an IntRangeModel.
        this.passwordModel = (NumberListModel) passwordRow.getModel();
        this.profileRow = uiFactory.createRangeSelect(parentHost);
        this.profileModel = (IntRangeModel) profileRow.getModel();

        if (showPassword) {
            this.addChild(this.passwordRow.getLabel());
            this.addChild(this.passwordRow);
            this.addChild(uiFactory.createHintLabel(this.getText(541)));

            if (showProfile) {
                this.addSpacing(spacing);
            }
        }
        if (showProfile) {
            this.addChild(uiFactory.createLabel(uiFactory.getLabelText(141)));
            this.addChild(this.profileRow);
        }
    }

    private String getText(int textId) {
        return canvas.getText(textId);
    }

    public AccountOptionsPanel(Scene scene,
                               boolean showPassword,
                               boolean showProfile) {
        this.parentHost = scene;
        this.showPassword = showPassword;
        this.showProfile = showProfile;

        this.uiFactory = UiFactory.getInstance();
        this.canvas = uiFactory.canvas;

        // Must run after the flags, host and factory are assigned, because buildLayout reads all
        // of them.
        this.buildLayout();
    }
}
