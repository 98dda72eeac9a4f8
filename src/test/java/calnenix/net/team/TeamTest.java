/*
 * Creates a team and loads it back through the server started for the class. The team is built
 * with Team.createOwnTeam inside the request's supplier, given a name and a country, and sent with
 * CreateTeamRequest. The created team must end up as the last of the logged player's units.
 * Loading it by name in another case must return the same id, fields and members.
 */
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
        CreateTeamRequest create = session.execute(() -> {
            // The 2 given here reappears below as the loaded team's member count.
            Team team = Team.createOwnTeam(2);
            team.teamEntry.name = "Eagles";
            team.teamEntry.country = "PT";
            return new CreateTeamRequest(team);
        }, created);
        assertEquals(Arrays.asList(true), created);
        assertTrue(create.team.teamEntry.id > 2);
        // After creation the request's team is appended as the last entry of the player's units.
        assertEquals(create.team, canvas.loggedPlayer.units[canvas.loggedPlayer.units.length - 1]);

        List<Boolean> loaded = new CopyOnWriteArrayList<Boolean>();
        // The name is asked for in lower case and still finds "Eagles", so the lookup ignores
        // case.
        TeamLoadRequest load = session.execute(() -> new TeamLoadRequest("eagles"), loaded);
        assertEquals(Arrays.asList(true), loaded);
        assertEquals(create.team.teamEntry.id, load.team.teamEntry.id);
        assertEquals("Eagles", load.team.teamEntry.name);
        assertEquals("PT", load.team.teamEntry.country);
        assertEquals(2, load.team.members.length);
        // The creating account takes the first member slot.
        assertEquals("Tom", load.team.members[0].player.name);
    }
}
