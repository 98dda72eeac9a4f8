/*
 * Failure dialog with a title and body that adds a support button, labelled with text 104 and
 * wired to SupportLinkListener, to the standard DialogScene button row.
 */
package calnenix.scene.iap;

import app.scene.Scene;
import app.scene.sprite.gui.LabeledButton;
import calnenix.audio.UiFactory;
import calnenix.scene.dialog.DialogScene;

public class PurchaseFailedHelpDialog extends DialogScene {
    private LabeledButton helpButton;

    public PurchaseFailedHelpDialog(String title, String body) {
        super(title, body);
    }

    private static LabeledButton createButton(Scene owner, UiFactory dialogContext) {
        String supportText = dialogContext.getText(104);
        return dialogContext.createButton(owner, supportText, new SupportLinkListener());
    }

    @Override
    public void buildContent() {
        // The superclass must build the frame first, because the button goes into that frame's
        // button row.
        super.buildContent();
        helpButton = createButton(this, app);
        helpButton.setSelected(true);
        frame.setSpacing(app.spacing);
        frame.getButtonRow().addChild(helpButton);
    }
}
