package calnenix.net.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.game.session.Team;

public class TeamTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /** A team made on the team screen is created, becomes the player's, and loads back by name. */
    @Test
    public void createdTeamLoadsBackWithItsMembers() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Tom", "secret"));
        CalneNixCanvas canvas = session.game.canvas();

        List<Boolean> created = new CopyOnWriteArrayList<Boolean>();
        AddGameRequest create = session.execute(() -> {
            Team team = Team.createOwnTeam(2);
            team.teamEntry.name = "Eagles";
            team.teamEntry.country = "PT";
            return new AddGameRequest(team);
        }, created);
        assertEquals(Arrays.asList(true), created);
        assertTrue(create.game.teamEntry.id > 2);
        assertEquals(create.game, canvas.loggedPlayer.units[canvas.loggedPlayer.units.length - 1]);

        List<Boolean> loaded = new CopyOnWriteArrayList<Boolean>();
        GameLoadRequest load = session.execute(() -> new GameLoadRequest("eagles"), loaded);
        assertEquals(Arrays.asList(true), loaded);
        assertEquals(create.game.teamEntry.id, load.game.teamEntry.id);
        assertEquals("Eagles", load.game.teamEntry.name);
        assertEquals("PT", load.game.teamEntry.country);
        assertEquals(2, load.game.members.length);
        assertEquals("Tom", load.game.members[0].player.name);
    }
}
