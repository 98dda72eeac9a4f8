package calnenix.scene.dialog;

import tbs.scene.widget.BackgroundWidget;
import calnenix.account.LoginRequest2;

/**
 * Shown when a login that allows an offline fallback fails: confirm retries the same login, cancel
 * goes on offline.
 */
public class RetryLoginOrPlayOfflineDialogScene extends ConfirmationDialogScene {

    private final LoginRequest2 loginRequest;

    public RetryLoginOrPlayOfflineDialogScene(LoginRequest2 loginRequest) {
        super(100, 265);
        this.loginRequest = loginRequest;
        // Taps outside the frame do nothing; the player has to pick one of the two ways.
        backListener = null;
    }

    @Override
    protected void addButtons(BackgroundWidget contentGroup) {
        confirmButton.setOnClick(new RetryLoginListener(this, loginRequest));
        cancelButton.setText(getText(1361));
        cancelButton.setOnClick(new RetryPlayOfflineListener(this));
        super.addButtons(contentGroup);
    }
}
