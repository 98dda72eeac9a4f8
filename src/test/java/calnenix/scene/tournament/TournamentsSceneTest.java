package calnenix.scene.tournament;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.ButtonSprite;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.scene.Sprites;
import calnenix.tournament.request.TournamentInfoCommand;
import tbs.scene.widget.Sprite2;

/** The hub's tournaments button opens the tournaments screen, whose year tab lists the saved tournament. */
public class TournamentsSceneTest {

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
    public void theTournamentsButtonListsTheTournaments() throws Exception {
        session.logIn("Wes", "secret");
        Tournament cup = Tournament.fromJson((JSONObject) new JSONParser().parse("""
                {"id": 9, "name": "Autumn Cup", "normalized_name": "autumncup", "state": 2, "type": 0,
                 "draw_order": 0, "mirrored": false, "rated": true, "privacy": false, "official": false,
                 "organizer": {"id": 1001, "name": "Wes"}, "start_date": "2030-10-01",
                 "registration_start_date": "2030-09-01", "max_participant": 8, "registered_participant": 0,
                 "participant_number": 0, "player_per_participant": 1, "turn_time": 1440,
                 "first_turn_time": 2880, "days_per_round": 7, "min_rank": 0, "max_rank": 0, "races": 7,
                 "forum_page": 0, "image_url": "", "prize_url": "", "fow": false, "story": "",
                 "maps": "[20]", "championship": false}"""));
        session.execute(() -> new TournamentInfoCommand(cup), new CopyOnWriteArrayList<Boolean>());

        CalneNixCanvas canvas = session.game.canvas();
        session.game.run(canvas::goToCurrentGames);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene && !ServerCommand.anyActivity.get());
        session.game.tap((ButtonSprite) session.game.call(() -> Sprites.find(canvas.currentGamesScene,
                s -> s instanceof ButtonSprite && ((ButtonSprite) s).getActionListener() != null
                        && ((ButtonSprite) s).getActionListener().getClass().getSimpleName().equals("TournamentsButtonListener"))));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof TournamentsScene);
        TournamentsScene scene = (TournamentsScene) session.game.activeScene();

        // the newest year's tab is shown first and its list holds the tournament
        session.game.waitUntil(() -> Sprites.find(scene, s -> s instanceof TournamentListScene) != null);
        Sprite2 list = session.game.call(() -> Sprites.find(scene, s -> s instanceof TournamentListScene));
        assertEquals("Autumn Cup", session.game.call(() -> {
            for (Tournament row : ((TournamentListScene) list).tournamentList.list) {
                if (((TournamentListScene) list).isTournament(row)) {
                    return row.getName();
                }
            }
            return null;
        }));
    }
}
