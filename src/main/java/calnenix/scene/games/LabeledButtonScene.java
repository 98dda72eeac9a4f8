/*
 * Weighted column that centres a plain button, optionally followed by a wrapped sub label. The
 * setters pass icon, listener, text, visibility and the pressable flag through to the button. The
 * sub label exists only if construction got non-empty text, so later setSubLabelText calls do
 * nothing without it.
 */
package calnenix.scene.games;

import tbs.scene.sprite.DrawableSprite;
import app.scene.Scene;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.audio.UiFactory;

public class LabeledButtonScene extends Sprite2 {
    private final UiFactory resources;
    private final LabeledButton button;
    private WrappedLabel subLabel;

    public LabeledButtonScene(final Scene parent, final int imageId, final String label, final String subLabelText) {
        // createLayout is static because super must run before resources is assigned.
        super(createLayout());
        this.resources = UiFactory.getInstance();
        this.button = this.resources.createPlainButton(parent, imageId);
        // Drops the factory's default listeners; setButtonListener sets the real one.
        this.button.clearListeners();
        this.button.policyHeight = (this.button.policyWidth = SizeSource.CONTENT);
        this.button.setText(label);
        this.button.setFont(this.resources.buttonFont);
        this.layoutWeightX = 1.0f;
        this.addChild(this.button);
        // Null or empty text means no sub label at all.
        if (subLabelText != null && subLabelText.length() > 0) {
            this.subLabel = this.resources.createLabel(subLabelText);
            this.addChild(this.subLabel);
        }
        this.setSubLabelText(subLabelText);
        this.setButtonVisible(true);
        this.setButtonPressable(true);
        this.layoutButton();
    }

    private static LayoutBase createLayout() {
        final ColumnLayout layout = new ColumnLayout();
        layout.setAnchors(Alignment.CENTER, Alignment.CENTER);
        return layout;
    }

    /**
     * The padding's third value is halved when a sub label exists: baseSpacing 16 gives 12 and 6,
     * otherwise 12 and 12.
     */
    public void layoutButton() {
        final float sidePadding = this.resources.baseSpacing * 0.75f;
        final float rightPadding = (this.subLabel != null) ? (sidePadding / 2.0f) : sidePadding;
        this.padding.set(sidePadding, 0.0f, rightPadding, 0.0f);
    }

    public void setTarget(final DrawableSprite target) {
        this.button.setIcon(target);
    }

    public void setButtonListener(final InputHandler listener) {
        this.button.setActionListener(listener);
    }

    public void setSubLabelText(final String subLabelText) {
        if (this.subLabel != null && subLabelText != null) {
            this.subLabel.setText(subLabelText);
        }
    }

    public void setButtonText(final String buttonText) {
        this.button.setText(buttonText);
    }

    /**
     * Flag 128 on the button follows the pressable state.
     */
    public void setButtonPressable(final boolean pressable) {
        this.resources.setSpriteFlag(this.button, 128, pressable);
    }

    public void setButtonVisible(final boolean visible) {
        this.resources.setSpriteVisible(this.button, visible);
    }
}
