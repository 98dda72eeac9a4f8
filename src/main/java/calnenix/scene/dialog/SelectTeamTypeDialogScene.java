package calnenix.scene.dialog;

import tbs.scene.widget.BackgroundWidget;
import calnenix.net.command.OnlineGameSettings;

/**
 * Yes/no question behind the team toggle of a custom game: yes marks the settings active, no
 * inactive. Either answer closes the dialog.
 */
public class SelectTeamTypeDialogScene extends ConfirmationDialogScene {

    private final OnlineGameSettings settings;

    public SelectTeamTypeDialogScene(OnlineGameSettings settings) {
        super(503, -1);
        this.settings = settings;
    }

    @Override
    protected void addButtons(BackgroundWidget contentGroup) {
        confirmButton.setText(getText(147));
        confirmButton.setOnClick(new TeamTypeYesListener(this, settings));
        cancelButton.setText(getText(148));
        cancelButton.setOnClick(new TeamTypeNoListener(this, settings));
        super.addButtons(contentGroup);
    }
}
