/*
 * Sends a friend request for a typed username. sendFriendRequest rejects a name that the validator
 * calls too short, or one that matches the logged-in player's name ignoring case. Otherwise it
 * sends a PlayerProfileRequest whose listener holds this dialog. createContent builds the username
 * field and wires its change listener and the confirm button before the base class builds the
 * frame.
 */
package calnenix.scene.dialog;

import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerProfileRequest;
import calnenix.scene.account.AccountFormPanel;
import calnenix.scene.account.CredentialValidator;

public class AddFriendDialogScene extends ConfirmationDialogScene {

    private AccountFormPanel fields;

    final void sendFriendRequest() {
        String value = fields.usernameField.getText();
        if (CredentialValidator.isUsernameTooShort(value)) {
            createErrorDialogById(74);
        } else {
            if (canvas.loggedPlayer.name.equalsIgnoreCase(value)) {
                createErrorDialogById(619);
            } else {
                final AddFriendDismissListener listener = new AddFriendDismissListener(this);
                final ServerCommand command = new PlayerProfileRequest(value);
                command.addListener(listener);
                command.showOrSend();
            }
        }
    }

    @Override
    protected void createContent() {
        // modify properties
        title = getText(295);
        // A null message makes DialogScene.createContent skip the message label. The title set
        // above is also read there, so both must be set before super.createContent.
        message = null;

        // create username field
        fields = new AccountFormPanel();
        fields.addUsernameField();
        fields.applyGap();
        fields.usernameField.setChangeListener(new AddFriendResultListener(this));
        confirmButton.setOnClick(new AddFriendConfirmListener(this));
        super.createContent();

        Sprite2 g = frame.getContent();
        g.getLayout().minWidth = 720;
        final float h = app.lineHeight;
        {
            g.addSpace(h);
            g.addChild(fields.usernameField.getLabel());
            g.addChild(fields.usernameField);
            g.addSpace(h);
        }
    }

}
