/*
 * Checks the tournaments screen against a game server seeded with one tournament from a temporary
 * JSON file. One ServerSession is started for the whole class and shared by both tests, which log
 * in as different players and act on the same tournament, id 9. Each test reaches the screen
 * through openTournaments and drives its buttons. It then waits until the screen is active again
 * and ServerCommand.anyActivity is false, and only after that asks the server who is registered,
 * through session.execute.
 */
package calnenix.scene.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.ButtonSprite;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.game.session.Player;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.tournament.request.ParticipantsCommand;
import calnenix.tournament.request.TournamentFetchCommand;
import calnenix.tournament.request.TournamentPlayerCommand;
import calnenix.tournament.request.UpdateTournamentCommand;
import server.GameServer;

/**
 * The stand-in starts with the tournament of its tournaments file: the hub's tournaments button
 * opens the tournaments screen, whose year tab lists it; its register button registers the player,
 * who is then among its registrants and registered in it.
 */
public class TournamentsSceneTest {

    /**
     * Started once in startServer and stopped in stopServer, so server state made by one test is
     * still there in the other.
     */
    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        // the stand-in's setting names its file of tournaments, as the README says
        Path tournaments = Files.createTempFile("tournaments", ".json");
        // One tournament, id 9, with 8 places and none registered; every fetch below asks for this
        // id.
        Files.writeString(tournaments, """
                [{"id": 9, "name": "Autumn Cup", "normalized_name": "autumncup", "state": 2, "type": 0,
                  "draw_order": 0, "mirrored": false, "rated": true, "privacy": false, "official": false,
                  "organizer": {"id": 1001, "name": "Wes"}, "start_date": "2030-10-01",
                  "registration_start_date": "2030-09-01", "max_participant": 8, "registered_participant": 0,
                  "participant_number": 0, "player_per_participant": 1, "turn_time": 1440,
                  "first_turn_time": 2880, "days_per_round": 7, "min_rank": 0, "max_rank": 0, "races": 7,
                  "forum_page": 0, "image_url": "", "prize_url": "", "fow": false, "story": "",
                  "maps": "[20]", "championship": false}]""");
        // Set before ServerSession.start so the server started there can find the file.
        System.setProperty(GameServer.TOURNAMENTS_PROPERTY, tournaments.toString());
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
        // Cleared after stopping, so test classes that start a server later don't get this
        // tournaments file.
        System.clearProperty(GameServer.TOURNAMENTS_PROPERTY);
    }

    /** Opens the tournaments from the current games' tournaments button. */
    private static TournamentsScene openTournaments(CalneNixCanvas canvas) throws Exception {
        // Waits for the current games screen and for server traffic to end, so the tap below isn't
        // made while a command is still running.
        session.game.run(canvas::goToCurrentGames);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene && !ServerCommand.anyActivity.get());
        // The button is found by the simple name of its listener's class, so renaming
        // TournamentsButtonListener breaks this lookup; buttons without a listener are skipped
        // before getClass is called.
        session.game.tap((ButtonSprite) session.game.call(() -> Sprites.find(canvas.currentGamesScene,
                s -> s instanceof ButtonSprite && ((ButtonSprite) s).getActionListener() != null
                        && ((ButtonSprite) s).getActionListener().getClass().getSimpleName().equals("TournamentsButtonListener"))));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof TournamentsScene);
        return (TournamentsScene) session.game.activeScene();
    }

    @Test
    public void theTournamentsButtonListsTheTournaments() throws Exception {
        session.logIn("Wes", "secret");
        CalneNixCanvas canvas = session.game.canvas();
        // Read now because the last assertion compares registeredCount against this id.
        int wes = session.game.call(() -> canvas.loggedPlayer.id);
        TournamentsScene scene = openTournaments(canvas);

        // the newest year's tab is shown first and its list holds the tournament
        session.game.waitUntil(() -> Sprites.find(scene, s -> s instanceof TournamentListScene) != null);
        TournamentListScene list = (TournamentListScene) session.game.call(() -> Sprites.find(scene, s -> s instanceof TournamentListScene));
        // Takes the first row that isTournament accepts, skipping any other rows the list holds,
        // and yields null if there is none.
        Tournament cup = session.game.call(() -> {
            for (Tournament row : list.tournamentList.list) {
                if (list.isTournament(row)) {
                    return row;
                }
            }
            return null;
        });
        assertEquals("Autumn Cup", cup.getName());

        // its register button registers the player, who is then among its registrants
        session.game.waitUntil(() -> Sprites.button(scene, "UW154") != null && !ServerCommand.anyActivity.get());
        // Tapped only once the button exists and no command is running; the wait after it lets the
        // tap's server traffic finish before the participants query.
        session.game.tap(session.game.call(() -> Sprites.button(scene, "UW154")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() == scene && !ServerCommand.anyActivity.get());
        // The file starts the tournament with no registrants, so index 0 is expected to be the
        // player who just tapped.
        ParticipantsCommand registrants = session.execute(() -> new ParticipantsCommand(cup), new CopyOnWriteArrayList<Boolean>());
        assertEquals("Wes", registrants.participants.get(0).name);
        // A fresh copy of tournament 9 is passed to UpdateTournamentCommand. After that, its
        // registeredCount holds the logged-in player's id, which is what the assertion compares.
        Tournament fetched = session.execute(() -> new TournamentFetchCommand(9), new CopyOnWriteArrayList<Boolean>()).tournament;
        session.execute(() -> new UpdateTournamentCommand(new ArrayList<Tournament>(Arrays.asList(fetched))),
                new CopyOnWriteArrayList<Boolean>());
        assertEquals(wes, fetched.registeredCount);
    }

    @Test
    public void aRegisteredPlayerWithdrawsThroughTheRegisterButton() throws Exception {
        // A second player, so this test registers and withdraws its own player.
        session.logIn("Ada", "secret");
        Tournament cup = session.execute(() -> new TournamentFetchCommand(9), new CopyOnWriteArrayList<Boolean>()).tournament;
        // Registers directly with the same arguments TournamentTest uses for the list's register
        // button, so the screen opens with this player already registered.
        session.execute(() -> new TournamentPlayerCommand(cup, -1, true), new CopyOnWriteArrayList<Boolean>());
        TournamentsScene scene = openTournaments(session.game.canvas());

        // the registered player's button offers unregistering, and confirming it withdraws the player
        session.game.waitUntil(() -> Sprites.button(scene, "UW866") != null && !ServerCommand.anyActivity.get());
        // For a registered player this button asks for confirmation before acting.
        session.game.tap(session.game.call(() -> Sprites.button(scene, "UW866")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof ConfirmationDialogScene);
        // Confirms the dialog; the wait then lasts until the tournaments screen is active again
        // and idle.
        session.game.tap(((ConfirmationDialogScene) session.game.activeScene()).confirmButton);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == scene && !ServerCommand.anyActivity.get());
        // Passes on an empty list too; it only rules out this one name, so a player registered by
        // the other test doesn't affect it.
        for (Player registrant : session.execute(() -> new ParticipantsCommand(cup), new CopyOnWriteArrayList<Boolean>()).participants) {
            assertNotEquals("Ada", registrant.name);
        }
    }
}
