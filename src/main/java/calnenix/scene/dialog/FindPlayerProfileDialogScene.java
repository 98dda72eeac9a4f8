/*
 * Searches for a player by typed username. searchPlayer checks the length, and findPlayer sends a
 * PlayerSearchRequest whose load listener leads to handleSearchResult, which opens a profile, a
 * selection list or an error dialog. createContent sets up the username field and listeners before
 * the base frame is built, and subclasses can replace findPlayer.
 */
package calnenix.scene.dialog;

import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import calnenix.net.request.PlayerSearchRequest;
import calnenix.game.session.Player;
import calnenix.scene.account.AccountFormPanel;
import calnenix.scene.account.CredentialValidator;
import calnenix.scene.player.PlayerProfileScene;
import calnenix.scene.player.SelectPlayerDialogScene;

public class FindPlayerProfileDialogScene extends ConfirmationDialogScene {

    private AccountFormPanel fields;

    public FindPlayerProfileDialogScene() {
        // Set in the constructor, before load, since createContent builds the frame from title.
        title = getText(1092);
    }

    final void openPlayerProfile(Player p) {
        close();
        PlayerProfileScene.showProfile(p.id);
    }

    final void searchPlayer() {
        String value = fields.usernameField.getText();
        if (CredentialValidator.isUsernameTooShort(value)) {
            createErrorDialogById(74);
        } else {
            findPlayer(value);
        }
    }

    @Override
    protected void createContent() {
        // modify properties
        message = null;

        // create username field
        fields = new AccountFormPanel();
        fields.addUsernameField();
        fields.applyGap();
        fields.usernameField.setChangeListener(new FindProfileResultListener(this));
        confirmButton.setOnClick(new FindProfileConfirmListener(this));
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

    protected void findPlayer(String value) {
        PlayerSearchRequest cmd = new PlayerSearchRequest(value);
        cmd.addListener(new FindProfileLoadListener(this, cmd));
        cmd.showOrSend();
    }

    void handleSearchResult(PlayerSearchRequest cmd) {
        Player p1 = cmd.player;
        // An exact match closes this dialog and opens the profile. Otherwise any candidates go
        // into a selection dialog whose list model is observed by a listener holding this dialog.
        // No candidates gives a pushed error dialog.
        if (p1 != null) {
            openPlayerProfile(p1);
        } else if (cmd.players.size() > 0) {
            SelectPlayerDialogScene dlg = new SelectPlayerDialogScene(cmd.players, null);
            dlg.playerList.getModel().addObserver(new FindProfileSelectListener(this, dlg));
            SceneManager.pushScene(dlg);
        } else {
            createErrorDialog(getText(1190));
        }
    }

}
