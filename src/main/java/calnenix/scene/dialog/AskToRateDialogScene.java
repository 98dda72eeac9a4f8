/*
 * Three-button dialog whose buttons are made in the constructor and laid out in a centered column
 * when DialogScene.buildFrame calls addWidgets after the content is built.
 */
package calnenix.scene.dialog;

import app.anim.Margin;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

public class AskToRateDialogScene extends DialogScene {

    public final LabeledButton rateButton, rateLaterButton, neverButton;

    public AskToRateDialogScene() {
        super(917, 158);
        // With no close button and a null back listener, the dialog offers no title-bar close, no
        // back handling and no tap-outside dismissal; only the three buttons remain.
        setShowCloseButton(false);
        setBackListener((InputHandler) null);

        // create buttons
        rateButton = app.createTextButton(this, getText(147), new AskToRateYesListener(this));
        rateLaterButton = app.createTextButton(this, getText(1357), new AskToRateCloseListener(this));
        neverButton = app.createTextButton(this, getText(148), new AskToRateLaterListener(this));
    }

    @Override
    protected void addWidgets() {
        super.addWidgets();

        // column layout for the buttons
        final ColumnLayout layout = new ColumnLayout(app.lineHeight);
        // fillY is set, and the padding is taken from half a line height and the space width; the
        // buttons are stacked in the order rate, rate later, never.
        layout.fillY = true;
        layout.setAnchorX(Alignment.CENTER);
        final Margin padding = layout.padding;
        final float h = app.halfLineHeight, s = app.spaceWidth;
        padding.set(h, s, h, s);
        // create group and add the buttons
        final Sprite2 group = new Sprite2(layout);
        group.addChild(rateButton);
        group.addChild(rateLaterButton);
        group.addChild(neverButton);
        frame.addChild(group);
    }
}
