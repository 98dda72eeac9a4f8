/*
 * Shows a dialog for one team, titled with the team's entrant markup, with a column of action
 * buttons below. The profile and share buttons are always present. The account button is added
 * only when the logged player is a member, and the rename and erase-bio buttons only for site
 * admins. The static openTeamDialog decides whether a team opens this dialog, the account scene or
 * the profile scene.
 */
package calnenix.scene.team;

import app.platform.TextInputDialog.DialogCallback;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Team;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;

public class TeamInteractionDialogScene extends DialogScene {

    final Team team;
    private LabeledButton disbandButton;
    private LabeledButton profileButton;
    private LabeledButton messageButton;
    private LabeledButton editButton;
    private Sprite2 buttonRow;
    DialogCallback listener;

    public TeamInteractionDialogScene(Team team) {
        this.team = team;
        setShowCloseButton(false);
    }

    private void initListener() {
        listener = new TeamChatCallback(this);
    }

    /**
     * Both admin buttons create the TeamChatCallback the first time it is needed, so listener is
     * set once either button is added.
     */
    private void addEraseBioButton() {
        if (listener == null) {
            initListener();
        }

        editButton = app.createIconButton(this, 87, "Erase Bio...", new EraseTeamBioListener(this));
        buttonRow.addChild(editButton);
    }

    private void addRenameButton() {
        if (listener == null) {
            initListener();
        }

        editButton = app.createIconButton(this, 87, "Rename...", new RenameTeamListener(this));
        buttonRow.addChild(editButton);
    }

    private Sprite2 createButtons() {
        buttonRow = new Sprite2();

        profileButton = app.createIconButton(this, 85, getText(258), new OpenTeamProfileListener(this));
        disbandButton = app.createIconButton(this, 45, getText(273), new OpenTeamAccountByIdListener(this));
        messageButton = app.createIconButton(this, 66, getText(1091), new ShareTeamListener(this));

        buttonRow.addChild(profileButton);

        if (team.hasLoggedMember()) {
            buttonRow.addChild(disbandButton);
        }

        if (canvas.loggedPlayer.isSiteAdmin()) {
            addRenameButton();
            addEraseBioButton();
        }

        buttonRow.addChild(messageButton);

        // stack the buttons in a column
        ColumnLayout containerLayout = new ColumnLayout(0.75f * app.lineHeight);
        containerLayout.setAnchorX(Alignment.CENTER);
        containerLayout.setFillY(true);
        buttonRow.setLayout(containerLayout);

        return buttonRow;
    }

    /**
     * Opens the scene that fits the logged player's relation to the team.
     */
    public static void openTeamDialog(Team team) {
        // Members who still hold an INVITED seat get the account scene, loaded by id. Other
        // members get this dialog, and non-members get the profile, also loaded by id.
        if (team.hasLoggedMember()) {
            if (team.findLoggedMember().seat == Team.SeatState.INVITED) {
                TeamAccountScene.requestTeam(team.teamEntry.id);
            } else {
                SceneManager.pushScene(new TeamInteractionDialogScene(team));
            }
        } else {
            TeamProfileScene.requestById(team.teamEntry.id);
        }
    }

    @Override
    protected void initFrame() {
        // The base frame must be built first, because its title label and content are reused here.
        super.initFrame();

        // update title bar
        LabeledButton titleLabel = frame.getTitleLabel();
        titleLabel.setFont(app.titleFont);

        // show the team as title
        MarkupBuilder txt = layoutHelper;
        txt.reset();
        txt.appendEntrant(team);
        titleLabel.setText(txt.toString());

        frame.getContent().addChild(createButtons());
    }

    @Override
    public void layout() {
        LabeledButton titleLabel = frame.getTitleLabel();

        float w = app.titleFont.stringWidth(titleLabel.getText());
        // The minimum width is the title width but at least 480, capped at the screen width. For
        // example, a 300-wide title on a 720-wide screen gives 480, and a 1000-wide title gives
        // 720.
        buttonRow.getLayout().minWidth = Math.min(Math.max(480, w), SceneManager.getWidth());

        super.layout();
    }
}
