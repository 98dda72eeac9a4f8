/*
 * Shows a team's account page and sends the player's team actions to the server. The constructor
 * fixes a mode from the logged player's role: a leader gets CREATE before the team exists and EDIT
 * after, and others get JOIN while invited or MEMBER otherwise. load builds the layout, which
 * creates the controls and fills them from team.teamEntry. The buttons then copy edited values
 * back into teamEntry, or change the logged member's seat, and send a create or update request.
 * update checks every frame whether the create button may be enabled.
 */
package calnenix.scene.team;

import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.command.MessageListener;
import calnenix.command.ServerCommand;
import calnenix.account.PrivacyLevel;
import calnenix.net.team.CreateTeamRequest;
import calnenix.net.team.TeamLoadRequest;
import calnenix.net.team.UpdateTeamRequest;
import calnenix.game.session.BasePlayer;
import calnenix.game.session.Team;
import calnenix.scene.FullscreenScene;
import calnenix.scene.account.AccountFormPanel;
import calnenix.scene.account.AccountOptionsPanel;
import calnenix.scene.account.CredentialValidator;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.MenuList;
import calnenix.scene.menu.ListScene;
import calnenix.scene.player.CountryPicker;
import app.LegacyEnum;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

public class TeamAccountScene extends FullscreenScene {

    private CountryPicker countrySelector;
    private LabeledButton createButton;
    private LabeledButton joinButton;
    private LabeledButton leaveButton;
    private LabeledButton acceptButton;
    private LabeledButton kickButton;
    private AccountFormPanel fields;
    private Sprite2 buttonRow;
    private AccountOptionsPanel accountSettings;
    private Viewport viewport;
    private TitledPanel dialog;

    private final Team team;
    private final TeamAccountMode mode;

    public TeamAccountScene(Team team) {
        this.team = team;

        if(team.isLoggedLeader()) {
            mode = team.isCreated() ? TeamAccountMode.EDIT : TeamAccountMode.CREATE;
        } else {
            mode = team.isLoggedInvited() ? TeamAccountMode.JOIN : TeamAccountMode.MEMBER;
        }

        // A new team starts with privacy ALL and level 1, so refreshFields later shows these
        // defaults in the selectors.
        if (mode == TeamAccountMode.CREATE) {

            BasePlayer teamEntry = team.teamEntry;
            teamEntry.league = PrivacyLevel.ALL;
            teamEntry.leagueLevel = 1;
        }
    }

    private void buildLayout() {
        float lineHeight = app.lineHeight;

        // This must run first, because both branches below read captions from fields and
        // accountSettings, which initComponents creates.
        initComponents();

        ListScene settings = null;

        // Leaders get the editable form; other players get a read-only list of the same settings,
        // labelled with the form's own captions.
        if (team.isLoggedLeader()) {
            /*
             * participant is the team leader
             */
            fields.addChild(countrySelector);
            fields.addSpace(lineHeight);
            fields.addChild(accountSettings);

            fields.addSpace(lineHeight);
            fields.addChild(app.createFormFooter());
        } else {
            // participant has no admin rights
            settings = new ListScene();
            MenuList list = settings.list;
            // The privacy text is looked up by the ordinal of the team's league value.
            list.add(accountSettings.passwordRow.getCaption().getText(),
                    getText(PrivacyLevel.labelIds[team.teamEntry.league.ordinal()]));

            list.add(accountSettings.profileRow.getCaption().getText(), team.teamEntry.leagueLevel);

            if (!CalneNixCanvas.isEmpty(team.teamEntry.profile)) {
                // only show the profile when it is set
                list.add(fields.profile.getCaption().getText(), team.teamEntry.profile);
            }
        }

        Sprite2 body = new Sprite2(new ColumnLayout());
        body.policyWidth = SizeSource.PARENT;
        body.layoutWeightX = 1;

        // show team status
        if(team.isCreated() && !team.isInUseOrReady()){
            SingleLineLabel statusLine = app.createTextLabel(app.getLabel(909) + " " + getText(team.state.code));
            app.applyStatusStyle(statusLine);
            body.addChildWithPriority(0, statusLine);
        }

        // For the leader the form takes the place of the info label and the read-only list that
        // other players see.
        if (team.isLoggedLeader()) {
            body.addChild(fields);
        } else {
            body.addSpace(lineHeight);
            body.addChild(createInfoLabel());
            body.addSpace(lineHeight);
            body.addChild(settings);
            body.addSpace(lineHeight);
        }

        body.addChild(new WrappedLabel(app.smallFont, " " + app.getLabel(363)));
        body.addSpace(app.sectionSpacing);

        // add team members to content
        body.addChild(new TeamMembersScene(this, team));
        body.addSpace(lineHeight);
        body.addChild(buttonRow);

        // CREATE shows both hint texts and JOIN only the second; EDIT and MEMBER show none.
        if (mode == TeamAccountMode.CREATE) {
            SingleLineLabel msg = app.createTextLabel(getText(897) + " " + getText(900));
            app.applyHintStyle(msg);
            body.addChild(msg);
        } else if (mode == TeamAccountMode.JOIN) {
            SingleLineLabel msg = app.createTextLabel(getText(900));
            app.applyHintStyle(msg);
            body.addChild(msg);
        }

        body.addSpace(app.getBottomSpacing());

        // create the scrollable part
        viewport = app.createViewport();
        viewport.addChild(body);

        // wrap the entire body in a dialog
        dialog = app.createToggleDialog(this, true);
        dialog.setTitle(getText(mode.titleId));
        dialog.addChild(viewport);

        addLayer(dialog);
        addLayer(app.createInfoButton(this, new ShowInfoDialogListener(this)));
        addLayer(createDefaultButton());
    }

    /**
     * Proceeds only when the name passes validateName. It copies the name, profile, country,
     * privacy and level from the controls into teamEntry, then sends the whole team in a
     * CreateTeamRequest whose outcome is reported by a MessageListener with message id 904.
     */
    final void saveAccount() {
        if (validateName()) {
            team.teamEntry.name = fields.usernameField.getText();
            team.teamEntry.profile = fields.profile.getText();

            team.teamEntry.country = countrySelector.getCountry();
            team.teamEntry.league = PrivacyLevel.fromIndex(accountSettings.passwordModel.getSelectedIndex());
            // The selected index is narrowed to short to fit leagueLevel.
            team.teamEntry.leagueLevel = (short) accountSettings.profileModel.getIndex();

            // prepare request
            ServerCommand req = new CreateTeamRequest(team);
            req.addListener(new MessageListener(this, 904));
            req.showOrSend();
        }
    }

    /**
     * The three seat actions differ only in the seat value written to the logged member
     * (CONFIRMED, REFUSED or LEFT) before the full team is sent as an update.
     */
    final void requestJoin() {
        team.findLoggedMember().seat = Team.SeatState.CONFIRMED;
        sendTeamUpdate();
    }

    final void setMemberStatus() {
        team.findLoggedMember().seat = Team.SeatState.REFUSED;
        sendTeamUpdate();
    }

    final void leaveTeam() {
        team.findLoggedMember().seat = Team.SeatState.LEFT;
        sendTeamUpdate();
    }

    /**
     * This does not leave the team yet; it only pushes a confirmation whose confirm button runs
     * ConfirmLeaveTeamListener with this scene and the dialog.
     */
    final void confirmDisband() {
        String msg = app.getLabel(151) + " " + getText(875);

        ConfirmationDialogScene diag = new ConfirmationDialogScene(msg, getText(896));
        diag.confirmButton.setActionListener(new ConfirmLeaveTeamListener(this, diag));
        SceneManager.pushScene(diag);
    }

    /**
     * Shared by the seat actions and saveProfileAndUpdate. The request carries the team as it is
     * currently edited, and the outcome is reported by a MessageListener with message id 903.
     */
    private void sendTeamUpdate() {
        ServerCommand req = new UpdateTeamRequest(team);
        req.addListener(new MessageListener(this, 903));
        req.showOrSend();
    }

    final void showInfoDialog() {
        String msg = getText(894) + " " + getText(895);
        SceneManager.pushScene(DialogScene.createInfoDialog(msg));
    }

    /**
     * Called every frame from update. In CREATE mode the button is enabled only when each member's
     * player is a real player, and with no members the flag stays true. In the other modes the
     * button is not touched here.
     */
    private void updateCreateButton() {
        if (mode == TeamAccountMode.CREATE) {
            boolean enabled = true;

            for (int i = 0; i < team.members.length; i++) {
                Team.TeamMember p = team.members[i];
                enabled &= p.player.isRealPlayer();
            }

            createButton.enabled.set(enabled);
        }
    }


    /**
     * Stores the edited profile settings when editing and sends the team update.
     */
    final void saveProfileAndUpdate() {
        // In the other modes nothing is copied, so the update carries teamEntry as loaded. The
        // name is not copied even in EDIT, where the name field is disabled.
        if (mode == TeamAccountMode.EDIT) {
            team.teamEntry.profile = fields.profile.getText();
            team.teamEntry.country = countrySelector.getCountry();
            team.teamEntry.league = PrivacyLevel.fromIndex(accountSettings.passwordModel.getSelectedIndex());
            team.teamEntry.leagueLevel = (short) accountSettings.profileModel.getIndex();
        }

        sendTeamUpdate();
    }

    private void initComponents() {
        /*
         * username and profile fields
         */
        fields = new AccountFormPanel();
        fields.addUsernameField();
        fields.applyGap();

        fields.addProfileField();
        fields.applyGap();

        // configure the name field
        fields.usernameField.startEditor(app.getText(504), 24);

        accountSettings = new AccountOptionsPanel(this);

        // The country picker is told whether the leader slot's player holds right 16384, whichever
        // player is logged in.
        boolean hasRights = team.getLeaderSlot().player.hasRights(16384L);
        countrySelector = new CountryPicker(this, hasRights);

        // All five buttons are created in one group in every mode, but only those that match the
        // mode are added to the row below.
        app.beginButtonGroup();
        acceptButton = app.createButton(this, getText(878).toUpperCase(), new SaveProfileListener(this));
        joinButton = app.createButton(this, getText(757).toUpperCase(), new RequestJoinListener(this));
        leaveButton = app.createButton(this, getText(875).toUpperCase(), new ConfirmDisbandListener(this));
        kickButton = app.createButton(this, getText(877).toUpperCase(), new SetMemberStatusListener(this));
        createButton = app.createButton(this, getText(872).toUpperCase(), new SaveAccountListener(this));

        float lineHeight = app.lineHeight;
        ColumnLayout layout = new ColumnLayout(lineHeight);
        layout.setAnchorX(Alignment.CENTER);
        layout.setFillY(true);

        buttonRow = new Sprite2(layout);
        buttonRow.setDebugTag("buttons");
        buttonRow.policyWidth = SizeSource.PARENT;

        // CREATE shows the create button. JOIN shows the button that sets the seat to REFUSED
        // beside the join button. EDIT and MEMBER show save and leave unless the logged player has
        // declined, in which case the row stays empty.
        if (mode == TeamAccountMode.CREATE) {
            buttonRow.addChild(createButton);
        } else if (mode == TeamAccountMode.JOIN) {
            buttonRow.addChild(kickButton);
            buttonRow.addChild(joinButton);
        } else if (!team.hasLoggedDeclined()) {
            buttonRow.addChild(acceptButton);
            buttonRow.addChild(leaveButton);
        }

        refreshFields();
    }

    private void refreshFields() {
        // The name can be typed only while creating; otherwise its caption is drawn at alpha 128
        // instead of the full 255.
        fields.usernameField.enabled.set(mode == TeamAccountMode.CREATE);
        fields.usernameField.getCaption().alpha.set(fields.usernameField.enabled.get() ? 255 : 128);

        fields.profile.enabled.set(team.isLoggedLeader());
        countrySelector.enabled.set(team.isLoggedLeader());
        accountSettings.passwordRow.enabled.set(team.isLoggedLeader());
        accountSettings.profileRow.enabled.set(team.isLoggedLeader());

        fields.usernameField.setText(team.teamEntry.name);
        fields.profile.setText(team.teamEntry.profile);

        // show status & privacy settings
        countrySelector.setCountry((mode == TeamAccountMode.CREATE ? canvas.loggedPlayer : team.teamEntry).country);
        // Both selectors are filled from teamEntry, which in CREATE mode holds the defaults set in
        // the constructor.
        accountSettings.passwordModel.selectAt(team.teamEntry.league.ordinal());
        accountSettings.profileModel.selectIndex(team.teamEntry.leagueLevel);
    }

    /**
     * Opens the scene by team id: it loads the team and leaves the result to
     * TeamAccountOpenListener, which is given the request.
     */
    public static void requestTeam(int teamId) {
        TeamLoadRequest loadGameReq = new TeamLoadRequest(teamId);
        loadGameReq.addListener(new TeamAccountOpenListener(loadGameReq));
        loadGameReq.showOrSend();
    }

    /**
     * Builds one centred line in the title font, holding the team's entrant markup padded by the
     * same character on each side, inside a coloured section that closeOpenSection ends.
     */
    public SingleLineLabel createInfoLabel() {
        UiFactory p = UiFactory.getInstance();
        MarkupBuilder txt = new MarkupBuilder();
        txt.reset();
        txt.appendColor(128, 0);
        txt.appendChar((char) 8194);
        txt.appendEntrant(team);
        txt.appendChar((char) 8194);
        txt.closeOpenSection();

        SingleLineLabel info = new SingleLineLabel(p.titleFont, txt.toString());
        info.layoutWeightX = 1;
        info.withJustify(Alignment.CENTER);
        return info;
    }

    @Override
    public void layout() {
        // In portrait the dialog background is sized with the factory's top inset before the
        // parent lays out; landscape uses zero.
        if (SceneManager.get().isPortrait()) {
            dialog.setBackgroundSize(0, UiFactory.getInstance().topInset);
        } else {
            dialog.setBackgroundSize(0, 0);
        }

        super.layout();
    }

    public boolean validateName() {
        // A name that is too short builds error dialog 74 and returns false, so saveAccount stops
        // before anything is copied or sent.
        if (CredentialValidator.isUsernameTooShort(fields.usernameField.getText())) {
            DialogScene.createErrorDialogById(74);
            return false;
        }

        return true;
    }

    /**
     * Each mode carries the text id of its title; EDIT and MEMBER share the same title.
     */
    public static class TeamAccountMode extends LegacyEnum {

        public final int titleId;

        public TeamAccountMode(String name, int ordinal, int titleId) {
            super(name, ordinal);
            this.titleId = titleId;
        }

        /**
         * The ordinals 0 to 3 match the positions in ALL_MODES, so looking up a mode by its
         * ordinal gives the right mode.
         */
        public static final TeamAccountMode CREATE = new TeamAccountMode("CREATE", 0, 871);

        public static final TeamAccountMode EDIT = new TeamAccountMode("EDIT", 1, 899);

        public static final TeamAccountMode MEMBER = new TeamAccountMode("MEMBER", 2, 899);

        public static final TeamAccountMode JOIN = new TeamAccountMode("JOIN", 3, 876);

        /*
         * internal array of all modes
         */
        public static final TeamAccountMode[] ALL_MODES = new TeamAccountMode[]{
                CREATE, EDIT, MEMBER, JOIN
        };

    }

    @Override
    public void load() {
        // The layout is built on load, after the base scene has loaded, rather than in the
        // constructor.
        super.load();

        buildLayout();
    }

    @Override
    public void update(int delta) {
        super.update(delta);

        // Checked every frame so the create button follows changes to the team's members.
        updateCreateButton();
    }

}
