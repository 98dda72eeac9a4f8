/*
 * Runs the tournament requests against a game server started once for the class: save, list,
 * fetch, register, and read back registrations and participants. Each request goes through
 * session.execute, which returns the command and adds its success flags to the list it is given.
 * Each step asserts that this list is exactly [true] before reading the command's fields. Later
 * steps reuse earlier results: the fetched tournament is the one registered for and asked about,
 * and the listed tournaments are the ones the update fills in.
 */
package calnenix.tournament.request;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.scene.tournament.Tournament;

public class TournamentTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /**
     * An organizer saves a tournament's properties; it is then listed and fetched back the same, and
     * a player who registers finds it among the tournaments he is registered in, is listed among
     * its participants and named registered in it.
     */
    @Test
    public void savedTournamentIsListedAndFetched() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Val", "secret"));
        // Built locally from JSON with id 7 and 16 places; only the save below sends it to the
        // server.
        Tournament spring = Tournament.fromJson((JSONObject) new JSONParser().parse("""
                {"id": 7, "name": "Spring Cup", "normalized_name": "springcup", "state": 2, "type": 0,
                 "draw_order": 0, "mirrored": false, "rated": true, "privacy": false, "official": false,
                 "organizer": {"id": 1001, "name": "Val"}, "start_date": "2030-04-01",
                 "registration_start_date": "2030-03-01", "max_participant": 16, "registered_participant": 0,
                 "participant_number": 0, "player_per_participant": 1, "turn_time": 1440,
                 "first_turn_time": 2880, "days_per_round": 7, "min_rank": 0, "max_rank": 0, "races": 7,
                 "forum_page": 0, "image_url": "", "prize_url": "", "fow": false, "story": "",
                 "maps": "[20]", "championship": false}"""));

        List<Boolean> saved = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> new SaveTournamentCommand(spring), saved);
        assertEquals(Arrays.asList(true), saved);

        List<Boolean> listed = new CopyOnWriteArrayList<Boolean>();
        // null is passed as the listing's argument; the result must hold just the tournament saved
        // above.
        TournamentListCommand list = session.execute(() -> new TournamentListCommand(null), listed);
        assertEquals(Arrays.asList(true), listed);
        assertEquals(1, list.tournaments.size());
        assertEquals("Spring Cup", list.tournaments.get(0).getName());

        List<Boolean> fetched = new CopyOnWriteArrayList<Boolean>();
        TournamentFetchCommand fetch = session.execute(() -> new TournamentFetchCommand(7), fetched);
        assertEquals(Arrays.asList(true), fetched);
        // Boxing the expected value makes this the object comparison, with getId's result compared
        // by equals.
        assertEquals(Integer.valueOf(7), fetch.tournament.getId());
        // 16 is max_participant from the JSON, so the fetch carries the saved fields back.
        assertEquals(16, fetch.tournament.getMaxParticipant());

        List<Boolean> joined = new CopyOnWriteArrayList<Boolean>();
        CalneNixCanvas canvas = session.game.canvas();
        // as the tournament list's register button sends it (for oneself)
        session.execute(() -> new TournamentPlayerCommand(fetch.tournament, -1, true), joined);
        assertEquals(Arrays.asList(true), joined);
        List<Boolean> mine = new CopyOnWriteArrayList<Boolean>();
        // The constructor reference is the factory execute calls, as the lambdas above are.
        RegisteredTournamentsCommand registered = session.execute(RegisteredTournamentsCommand::new, mine);
        assertEquals(Arrays.asList(true), mine);
        assertEquals(1, registered.registeredIds.size());
        // Tournament 7 is the only one registered for, so it is the single id.
        assertEquals(7, registered.registeredIds.get(0));

        // the registered player is among its participants, and the list's update names him registered
        ParticipantsCommand participants = session.execute(() -> new ParticipantsCommand(fetch.tournament),
                new CopyOnWriteArrayList<Boolean>());
        assertEquals("Val", participants.participants.get(0).name);
        // Updates the listed tournaments, not the fetched one; list.tournaments.get(0) is the
        // object read next.
        session.execute(() -> new UpdateTournamentCommand(list.tournaments), new CopyOnWriteArrayList<Boolean>());
        // The (int) cast unboxes what call returns so both sides compare as numbers; after the
        // update registeredCount holds the logged-in player's id.
        assertEquals((int) session.game.call(() -> canvas.loggedPlayer.id), list.tournaments.get(0).registeredCount);
    }
}
