/*
 * Confirmation dialog showing the given message with a single custom OK button, whose action the
 * caller must attach through okButton.
 */
package calnenix.scene.iap;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.BackgroundWidget;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class ConfirmPurchaseDialogScene extends ConfirmationDialogScene {

    public final LabeledButton okButton;
    public ConfirmPurchaseDialogScene(String text) {
        this.message = text;
        okButton = app.createButton(this, getText(1018), null);
    }

    @Override
    protected void layoutContent() {
        // The title is assigned during layout, just before the superclass builds the content.
        title = getText(1016);
        super.layoutContent();
    }

    @Override
    protected void addButtons(BackgroundWidget c) {
        useCustomButtons(true);
        showConfirm = false;
        showCancel = false;
        c.addChild(okButton);
        super.addButtons(c);
    }

}
