package calnenix.scene.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.TextInputField;
import calnenix.CalneNixCanvas;
import calnenix.account.PrivacyLevel;
import calnenix.account.ServerSession;
import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.net.request.PlayerProfileRequest;
import calnenix.net.team.CreateTeamRequest;
import calnenix.net.team.TeamLoadRequest;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.player.SelectPlayerDialogScene;

/**
 * A team of two is made on the team screen: the second member is picked among the player's
 * friends, the team is named and created, and it loads back with both members. An invited player
 * finds the team in the profile and joins it on the team screen.
 */
public class CreateTeamTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    @Test
    public void aFriendIsPickedAndTheTeamIsCreated() throws Exception {
        session.logIn("Lee", "secret");
        session.logIn("Kay", "secret");
        session.execute(() -> new PlayerProfileRequest("Lee"), new CopyOnWriteArrayList<Boolean>());
        CalneNixCanvas canvas = session.game.canvas();
        // the friend is added: its dialog is closed
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(150))));

        TeamAccountScene screen = session.game.call(() -> {
            TeamAccountScene s = new TeamAccountScene(Team.createOwnTeam(2));
            SceneManager.pushScene(s);
            return s;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == screen);
        TeamMembersScene.TeamMemberSlot second = session.game.call(() -> (TeamMembersScene.TeamMemberSlot) Sprites.find(screen,
                s -> s instanceof TeamMembersScene.TeamMemberSlot && !((TeamMembersScene.TeamMemberSlot) s).member.isLoggedPlayer()));
        session.game.tap(second.actionButton);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectPlayerDialogScene);
        SelectPlayerDialogScene picker = (SelectPlayerDialogScene) session.game.activeScene();
        session.game.run(() -> {
            for (Player friend : canvas.loggedPlayer.friends) {
                if ("Lee".equals(friend.name)) {
                    picker.playerList.players.selectItem(friend);
                }
            }
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == screen);

        // the name is the team screen's first text field
        session.game.run(() -> ((TextInputField) Sprites.find(screen, s -> s instanceof TextInputField)).setText("Hawks"));
        session.game.tap(session.game.call(() -> Sprites.button(screen, canvas.getText(872).toUpperCase())));
        session.game.waitUntil(() -> !calnenix.command.ServerCommand.anyActivity.get());
        TeamLoadRequest load = session.execute(() -> new TeamLoadRequest("hawks"), new CopyOnWriteArrayList<Boolean>());
        assertEquals(2, load.team.members.length);
        assertEquals("Kay", load.team.members[0].player.name);
        assertEquals("Lee", load.team.members[1].player.name);
    }

    /**
     * A team made with an invited second member (as the player dialog's team button makes it), a
     * biography and open privacy is in the invited player's profile; its team screen offers him to
     * join, and once he has, the team is ready and keeps its biography and privacy.
     */
    @Test
    public void theInvitedPlayerJoinsTheTeamFromTheProfile() throws Exception {
        CalneNixCanvas canvas = session.game.canvas();
        session.logIn("Uma", "secret");
        Player uma = session.game.call(() -> new Player(canvas.loggedPlayer));
        session.logIn("Tom", "secret");
        CreateTeamRequest created = session.execute(() -> {
            Team team = Team.createOwnTeam(2);
            team.members[1].player = uma;
            team.members[1].seat = Team.SeatState.INVITED;
            team.teamEntry.name = "Eagles";
            team.teamEntry.profile = "We fly high";
            team.teamEntry.league = PrivacyLevel.ALL;
            return new CreateTeamRequest(team);
        }, new CopyOnWriteArrayList<Boolean>());
        int eagles = created.team.teamEntry.id;

        session.logIn("Uma", "secret");
        PlayerInfoRequest profile = session.execute(() -> new PlayerInfoRequest(uma.id), new CopyOnWriteArrayList<Boolean>());
        Team listed = session.game.call(() -> profile.player.units[0]);
        assertEquals(eagles, (int) listed.getId());
        assertEquals(Team.SeatState.INVITED, listed.members[1].seat);
        // as the team dialog's button opens the team screen
        session.game.run(() -> TeamAccountScene.requestTeam(eagles));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof TeamAccountScene);
        TeamAccountScene screen = (TeamAccountScene) session.game.activeScene();
        session.game.tap(session.game.call(() -> Sprites.button(screen, canvas.getText(757).toUpperCase())));
        session.game.waitUntil(() -> SceneManager.getActiveScene() != screen && !calnenix.command.ServerCommand.anyActivity.get());

        TeamLoadRequest load = session.execute(() -> new TeamLoadRequest(eagles), new CopyOnWriteArrayList<Boolean>());
        assertEquals(Team.SeatState.CONFIRMED, load.team.members[1].seat);
        assertEquals(Team.TeamState.READY_TO_PLAY, load.team.state);
        assertEquals("We fly high", load.team.teamEntry.profile);
        assertEquals(PrivacyLevel.ALL, load.team.teamEntry.league);
    }

    /**
     * A team of one, made on the team screen while the team dialog for teams of two is open, is
     * not offered there: the dialog's confirm button stays disabled. Nor is a team made while a
     * team dialog is open whose opponents hold its member.
     */
    @Test
    public void aTeamOfAnotherSizeIsNotOfferedInTheOpenTeamDialog() throws Exception {
        session.logIn("Ned", "secret");
        CalneNixCanvas canvas = session.game.canvas();
        TeamBasedActionDialogScene dialog = session.game.call(() -> {
            TeamBasedActionDialogScene d = new TeamBasedActionDialogScene(2, 143);
            SceneManager.pushScene(d);
            return d;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == dialog);
        TeamAccountScene screen = session.game.call(() -> {
            TeamAccountScene s = new TeamAccountScene(Team.createOwnTeam(1));
            SceneManager.pushScene(s);
            return s;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == screen);
        session.game.run(() -> ((TextInputField) Sprites.find(screen, s -> s instanceof TextInputField)).setText("Solo"));
        session.game.tap(session.game.call(() -> Sprites.button(screen, canvas.getText(872).toUpperCase())));
        session.game.waitUntil(() -> canvas.loggedPlayer.units.length == 1 && !calnenix.command.ServerCommand.anyActivity.get());
        assertFalse(session.game.call(() -> Sprites.button(dialog, "UW143").enabled.get()));

        // nor is a team that shares a member with the opponents
        TeamBasedActionDialogScene against = session.game.call(() -> {
            TeamBasedActionDialogScene d = new TeamBasedActionDialogScene(1, 143, new Team[] {Team.createOwnTeam(1)});
            SceneManager.pushScene(d);
            return d;
        });
        TeamAccountScene second = session.game.call(() -> {
            TeamAccountScene s = new TeamAccountScene(Team.createOwnTeam(1));
            SceneManager.pushScene(s);
            return s;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == second);
        session.game.run(() -> ((TextInputField) Sprites.find(second, s -> s instanceof TextInputField)).setText("Duo"));
        session.game.tap(session.game.call(() -> Sprites.button(second, canvas.getText(872).toUpperCase())));
        session.game.waitUntil(() -> canvas.loggedPlayer.units.length == 2 && !calnenix.command.ServerCommand.anyActivity.get());
        assertFalse(session.game.call(() -> Sprites.button(against, "UW143").enabled.get()));
    }
}
