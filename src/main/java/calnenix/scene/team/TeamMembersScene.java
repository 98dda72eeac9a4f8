/*
 * Shows a team's members as a list of reusable TeamMemberSlot cells, each rebuilt from its bound
 * member in onLayoutChanged. A slot shows the member's position, an optional avatar, and either a
 * status label or an add-player button. It also shows a seat-state line and, for the logged
 * player's own slot, a race picker. Adding a player runs a refresh request, then a friend picker,
 * then updates the slot. Picking a race updates the member and avatar directly.
 */
package calnenix.scene.team;

import app.anim.GlyphRenderer;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.SelectionOverlay;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;

import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerRefreshRequest;
import calnenix.map.MapTheme;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.game.setup.UnitSetPanel;
import calnenix.scene.player.PlayerListBase;
import calnenix.scene.player.SelectPlayerDialogScene;

/**
 * Shows all participating players in a team. Players can be invited and added.
 */
public class TeamMembersScene extends PlayerListBase {
    /**
     * Parent scene.
     */
    private final Scene parentScene;
    /**
     * Team displayed.
     */
    public final Team team;
    /**
     * List of members in this team.
     */
    public final TeamMembersList members;

    public TeamMembersScene(Scene parent, Team team) {
        parentScene = parent;
        this.team = team;
        setAlignment(Alignment.TOP);

        members = new TeamMembersList(team);
        // The members model is also observed by PlayerClickListener, so choosing a row may open a
        // player dialog.
        members.addObserver(new PlayerClickListener(this));
        setModel(members);
    }

    /**
     * True only for the logged player's own slot in a team that is not disbanded. This gates the
     * race picker and, negated, the player dialog opened on click.
     */
    boolean isMemberSelectable(Team.TeamMember member) {
        return team.state != Team.TeamState.DISBANDED && member.isLoggedPlayer();
    }

    /**
     * Assumes member.player is never null.
     */
    final boolean hasRegisteredPlayer(Team.TeamMember member) {
        return member.player.isRegistered();
    }

    @Override
    public Sprite2 createCell(Sprite2 reusableCell, int value, Object element) {
        // A reused slot only gets its new index here; its member is read from boundItem later, in
        // onLayoutChanged. A null cell yields a new slot, and any other non-null cell is returned
        // unchanged.
        if (reusableCell instanceof TeamMemberSlot) {
            ((TeamMemberSlot) reusableCell).index = value;
        }
        return (reusableCell == null) ? new TeamMemberSlot(value) : reusableCell;
    }

    /**
     * List cell for one member, built once and rebound to whichever member it shows on each layout
     * change.
     */
    class TeamMemberSlot extends StyledSprite {
        /**
         * The member managed by this slot.
         */
        Team.TeamMember member;
        /**
         * Current row index, updated on reuse and handed to the unit view as its round index.
         */
        private int index;
        private final GlyphRenderer font;
        private final MarkupBuilder builder;
        private final Sprite2 separator;
        final DrawableSprite avatarView;
        private final Sprite2 contentPanel;
        final LabeledButton actionButton;
        private final WrappedLabel nameLabel;
        private final SingleLineLabel statusLabel;
        private final SingleLineLabel detailLabel;
        /**
         * Shows the member's race.
         */
        private final UnitSetPanel unitView;
        final TeamMembersScene scene;

        public TeamMemberSlot(int slotIndex) {
            scene = TeamMembersScene.this;

            index = slotIndex;
            scene.gameContext.styleOverlay(getSelectionOverlay());
            font = scene.gameContext.listFont;
            builder = new MarkupBuilder();

            separator = scene.gameContext.createSeparator();

            // create the avatar view with a drawable that will be replaced. The view is assigned a fixed width.
            avatarView = new DrawableSprite(null);
            avatarView.needsRedraw = false;
            {
                float imageWidth = 0;
                // The fixed width is the largest of these three image widths, so the column width
                // does not depend on which drawable is set later.
                for (int id : new int[]{300, 322, 315}) {
                    imageWidth = Math.max(imageWidth, scene.gameContext.images.getGob(id).width);
                }
                avatarView.width.set(imageWidth);
            }
            avatarView.resetWidthLayout();

            LayoutBase contentLayout = new LinearLayout();
            contentLayout.setAnchorY(Alignment.CENTER);
            contentPanel = new Sprite2(contentLayout);

            actionButton = scene.gameContext.createButton(parentScene, new ProfileActionListener(this, TeamMembersScene.this));

            nameLabel = new WrappedLabel(font, "");
            statusLabel = new SingleLineLabel(font, "");
            detailLabel = new SingleLineLabel(font, "");

            // slotIndex is only the starting round index; updateUnitView overwrites it with the
            // current index.
            unitView = new UnitSetPanel(parentScene, Race.DEFAULT_ORDER);
            unitView.setColorEnabled(true);
            unitView.setPadding(MapTheme.SPRING);
            unitView.setRoundIndex(slotIndex);
            unitView.addSpeciesListener(new UnitSelectedListener(this));

            setLayout(new ColumnLayout());

            contentPanel.padding.top = scene.gameContext.smallMargin;
            detailLabel.padding.bottom = scene.gameContext.smallMargin;
            unitView.padding.bottom = scene.gameContext.smallMargin;

            // Slots fill the parent's width, and their height follows their children.
            policyWidth = SizeSource.PARENT;
            policyHeight = SizeSource.CONTENT;
        }

        /**
         * Builds the seat line. It starts with six spaces, localized text 909 and an en space,
         * then the seat description, ending with a period for ordinary seats. A confirmed
         * non-first member yields the six spaces, text 909, an en space, the confirmed seat's code
         * text and a period.
         */
        private String buildDetailText() {
            builder.reset();
            builder.appendString("      ");

            builder.appendString(scene.gameContext.getLocalizedText(909));
            builder.appendChar('\u2002');
            Team.SeatState role = member.seat;
            // LEFT and REFUSED seats are drawn in red, padded with spaces, and get no closing
            // period.
            boolean addHighlight = role == Team.SeatState.LEFT || role == Team.SeatState.REFUSED;
            if (addHighlight) {
                int c = 0xFF0000; // red
                builder.appendColor(128, c);
                builder.appendChar(' ');
            }
            // The first slot in CONFIRMED state uses text 870 instead of the seat's own code.
            int roleDesc = (member.isFirstSlot() && role == Team.SeatState.CONFIRMED) ? 870 : role.code;
            builder.appendText(roleDesc);
            if (addHighlight) {
                builder.appendChar(' ');
                // Closes the colored section opened by appendColor so later text is not red.
                builder.closeOpenSection();
            } else {
                builder.appendChar('.');
            }

            // Only REFUSED gets text 898 appended after the highlighted seat.
            if (role == Team.SeatState.REFUSED) {
                builder.appendString(" ");
                builder.appendText(898);
            }
            return builder.toString();
        }

        /**
         * Resets selection and focus, shows the member's race in the unit view.
         */
        private void updateUnitView() {
            // Non-selectable members return early; onLayoutChanged detaches their unit view
            // anyway.
            if (!isMemberSelectable(member)) {
                return;
            }

            // reset the focus
            SelectionOverlay effect = getSelectionOverlay();
            effect.setSelected(false);
            effect.setFocused(false);
            // Selection and focus are cleared before the unit view is set to the member's race and
            // the slot's current index.
            unitView.selectSpecies(member.race);
            unitView.setRoundIndex(index);
            unitView.rebuildPreview();
        }

        /**
         * The listener is attached before showOrSend, and on success it opens this slot's player
         * picker.
         */
        final void sendRequest() {
            ServerCommand command = new PlayerRefreshRequest();
            command.addListener(new SelectPlayerConfirmCallback(this));
            command.showOrSend();
        }

        /**
         * Shows the player's flag and full name; members other than the logged player also get
         * appendPairSpaced output.
         */
        final String buildPlayerName() {
            builder.reset();
            builder.appendPlayerFlag(member.player);
            builder.appendPlayerFull(member.player);
            if (!member.isLoggedPlayer()) {
                builder.appendPairSpaced(member.player);
            }
            return builder.toString();
        }

        final void openPlayerSelection() {
            // Lists the logged player's friends and preselects the member's current player only
            // when that player is registered.
            SelectPlayerDialogScene selectPlayerScene = new SelectPlayerDialogScene(scene.canvas.loggedPlayer.friends, (member.player.isRegistered() ? member.player : null));
            selectPlayerScene.showEmptyWarning = true;
            // Selection is reported through PlayerSelectedListener, which closes this picker and
            // updates the slot.
            selectPlayerScene.playerList.players.addObserver(new PlayerSelectedListener(this, selectPlayerScene));
            SceneManager.pushScene(selectPlayerScene);
        }

        @Override
        public void onLayoutChanged() {
            setFocusable(true);
            // member is taken from the bound item first, because every later step reads it.
            member = (Team.TeamMember) boundItem;

            // update the name on top
            {
                WrappedLabel name = nameLabel;
                MarkupBuilder builder = this.builder;
                builder.reset();
                builder.appendChar(' ');
                builder.appendPositionNumber(member);
                builder.appendChar(' ');
                name.setText(builder.toString());
            }

            detailLabel.setText(buildDetailText());

            contentPanel.removeAll();
            contentPanel.addChild(nameLabel);
            // The avatar is attached only for other members of a team that is already created.
            boolean showAvatar = !member.isLoggedPlayer() && scene.team.isCreated() ? true : false;
            contentPanel.attachOrRemove(avatarView, showAvatar);
            // The drawable follows the member's race offset on every rebind, whether or not the
            // avatar is attached.
            avatarView.setDrawable(scene.gameContext.canvas.unitResources.offsetUnitViews.get(member.race.getOffset()));

            // An action button requires: team not in use or ready, logged player is leader, and
            // slot neither first nor the logged player's own. Within that, only INVITED or REFUSED
            // seats get the button; other seats show the name as a status label.
            if (!scene.team.isInUseOrReady() && scene.team.isLoggedLeader() && !member.isFirstSlot() && !member.isLoggedPlayer()) {
                // can add players from the slot
                Team.SeatState role = member.seat;
                boolean addPlayer = (role == Team.SeatState.INVITED || role == Team.SeatState.REFUSED);
                if (addPlayer) {
                    // A registered player's name becomes the button text; otherwise the button
                    // shows text 908 in upper case.
                    actionButton.setText(member.player.isRegistered() ? buildPlayerName() : scene.getText(908).toUpperCase());
                    contentPanel.addChild(actionButton);
                } else {
                    statusLabel.setText(buildPlayerName());
                    contentPanel.addChild(statusLabel);
                }
            } else {
                // can not add players from the slot
                statusLabel.setText(buildPlayerName());
                contentPanel.addChild(statusLabel);
            }

            // Runs before the children are rebuilt so the unit view is already updated when it is
            // reattached.
            updateUnitView();

            // Children are rebuilt each time in a fixed order: separator, content, seat line, then
            // the unit view only for a selectable member.
            removeAll();
            addChild(separator);
            addChild(contentPanel);
            addChild(detailLabel);
            attachOrRemove(unitView, isMemberSelectable(member));
        }
    }
}
