package calnenix.scene.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.CalneNixCanvas;
import calnenix.account.GameRefreshRequest;
import calnenix.account.ServerSession;
import calnenix.audio.UiFactory;
import calnenix.city.view.LevelRegistry;
import calnenix.command.ServerCommand;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.net.command.GameMapCommand;
import calnenix.net.command.OnlineGameSettings;
import calnenix.net.team.CreateTeamRequest;
import calnenix.online.request.GamesPageRequest;
import calnenix.online.request.PlayerGamesRequest;
import calnenix.scene.Sprites;
import calnenix.scene.game.SeatListScene;
import calnenix.scene.game.setup.UnitSetPanel;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.team.TeamBasedActionDialogScene;
import tbs.scene.widget.Sprite2;

/**
 * In the waiting room of another player's custom game, a player taps the join button: the free
 * seat is taken and the seat list shows the player in it. The owner of a full game taps start: the
 * game is played. A player invited to a seat is pending there until he takes it. In a team game,
 * a player with no team in it picks one through the top button's team dialog.
 */
public class WaitingRoomTest {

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
    public void theJoinButtonTakesTheFreeSeat() throws Exception {
        session.logIn("Pia", "secret");
        session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Open to all";
            return new GameMapCommand(settings);
        }, new CopyOnWriteArrayList<Boolean>());
        session.logIn("Quin", "secret");
        GamesPageRequest page = session.execute(() -> new GamesPageRequest(0, 102, new OpenGameSettings()),
                new CopyOnWriteArrayList<Boolean>());
        Game game = page.games.get(0);
        // as the open games list opens the row's game
        session.game.run(() -> GameNotStartedScene.showForGame(game));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        // the room's back button leads to the hub, both before the player takes a seat and after
        backToTheHub((GameNotStartedScene) session.game.activeScene());
        session.game.run(() -> GameNotStartedScene.showForGame(game));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        GameNotStartedScene room = (GameNotStartedScene) session.game.activeScene();

        session.game.tap(session.game.call(() -> Sprites.button(room, "UW252")));
        // taking the seat reopens the waiting room, whose seat list shows the player
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && SceneManager.getActiveScene() != room && !ServerCommand.anyActivity.get());
        GameNotStartedScene after = (GameNotStartedScene) session.game.activeScene();
        session.game.waitUntil(() -> seated(after, "Quin") && seated(after, "Pia"));
        backToTheHub(after);
    }

    /** Taps the room's back button (the menu button in its start corner): the hub shows. */
    private static void backToTheHub(GameNotStartedScene room) throws Exception {
        session.game.tap(session.game.call(() -> Sprites.buttonWithIcon(room, UiFactory.getInstance().iconSheet.getFrame(44))));
        session.game.waitUntil(() -> !(SceneManager.getActiveScene() instanceof GameNotStartedScene));
        assertTrue(session.game.activeScene().getClass().getName(), session.game.activeScene() instanceof CurrentGamesScene);
    }

    @Test
    public void theOwnerStartsTheFullGame() throws Exception {
        session.logIn("Rua", "secret");
        GameMapCommand create = session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Full house";
            return new GameMapCommand(settings);
        }, new CopyOnWriteArrayList<Boolean>());
        session.logIn("Sol", "secret");
        GamesPageRequest page = session.execute(() -> new GamesPageRequest(0, 102, new OpenGameSettings()),
                new CopyOnWriteArrayList<Boolean>());
        session.game.run(() -> GameNotStartedScene.showForGame(page.games.get(0)));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        GameNotStartedScene joined = (GameNotStartedScene) session.game.activeScene();
        session.game.tap(session.game.call(() -> Sprites.button(joined, "UW252")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && SceneManager.getActiveScene() != joined && !ServerCommand.anyActivity.get());

        // the owner opens the full game (2/2) as the hub's row does and taps start
        session.logIn("Rua", "secret");
        Game full = session.load(create.gameId);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        GameNotStartedScene room = (GameNotStartedScene) session.game.activeScene();
        session.game.tap(session.game.call(() -> Sprites.button(room, "UW256")));
        // the game opens in play, and the room is closed behind it
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene
                && ((InGameScene) SceneManager.getActiveScene()).getGame().id == full.id
                && !ServerCommand.anyActivity.get());
        assertFalse(session.game.call(() -> SceneManager.isSceneOpen(GameNotStartedScene.class)));

        session.logIn("Sol", "secret");
        assertTrue(session.load(create.gameId).isPlaying());
    }

    /**
     * A 4-seat team game whose owner's race is left to the team toggle: its waiting room opens for
     * the owner and for a player from the open team games, and the map preview gives every seat a race.
     */
    @Test
    public void aFourSeatTeamGameOpensForItsOwnerAndForOthers() throws Exception {
        CalneNixCanvas canvas = session.game.canvas();
        session.logIn("Vera", "secret");
        session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Four seats";
            settings.map = LevelRegistry.buildBoard(LevelRegistry.getLevelByFile("maps/levels/fourneighbors.level"));
            // the team toggle's yes (UW147), then the toggle on
            settings.setActive(true);
            settings.setClosed(true);
            return new GameMapCommand(settings);
        }, new CopyOnWriteArrayList<Boolean>());
        assertEverySeatHasARace(session.execute(() -> new PlayerGamesRequest(50, canvas.loggedPlayer),
                new CopyOnWriteArrayList<Boolean>()).games.get(0));

        session.logIn("Walt", "secret");
        OpenGameSettings teamGames = new OpenGameSettings();
        teamGames.team = true;
        assertEverySeatHasARace(session.execute(() -> new GamesPageRequest(0, 102, teamGames),
                new CopyOnWriteArrayList<Boolean>()).games.get(0));
    }

    /** Opens the game's waiting room: its map preview gives every seat a race (the desktop stops at a base of a seat without one). */
    private static void assertEverySeatHasARace(Game game) throws Exception {
        session.game.run(() -> GameNotStartedScene.showForGame(game));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && ((GameNotStartedScene) SceneManager.getActiveScene()).getGame() == game);
        MapDetailsScene preview = session.game.call(() -> (MapDetailsScene) Sprites.find(SceneManager.getActiveScene(), s -> s instanceof MapDetailsScene));
        for (GamePlayer seat : session.game.call(() -> preview.gameView.gamePlayers)) {
            assertTrue(seat + " has a race", seat.race.isValid());
        }
        backToTheHub((GameNotStartedScene) session.game.activeScene());
    }

    /**
     * The owner of a custom game made with a seat for an invited player opens its waiting room:
     * the seat list shows the invited player pending, and the map preview gives every seat a race
     * (the desktop stops at a base of a seat without one). The invited player then takes the seat
     * with the join button of his waiting room.
     */
    @Test
    public void anInvitedPlayerIsPendingUntilHeTakesHisSeat() throws Exception {
        CalneNixCanvas canvas = session.game.canvas();
        session.logIn("Rex", "secret");
        Player rex = session.game.call(() -> new Player(canvas.loggedPlayer));
        session.logIn("Sue", "secret");
        session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Invitation";
            settings.setSeat(1, GamePlayer.Seat.INVITE, rex);
            return new GameMapCommand(settings);
        }, new CopyOnWriteArrayList<Boolean>());
        Game game = session.execute(() -> new PlayerGamesRequest(50, canvas.loggedPlayer),
                new CopyOnWriteArrayList<Boolean>()).games.get(0);
        session.game.run(() -> GameNotStartedScene.showForGame(game));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        GameNotStartedScene room = (GameNotStartedScene) session.game.activeScene();
        // the owner's row of the seat: "(?)" marks the pending player
        session.game.waitUntil(() -> Sprites.find(room, s -> s instanceof LabeledButton
                && ((LabeledButton) s).getText().contains("(?)") && ((LabeledButton) s).getText().contains("Rex")) != null);
        MapDetailsScene preview = session.game.call(() -> (MapDetailsScene) Sprites.find(room, s -> s instanceof MapDetailsScene));
        for (GamePlayer seat : session.game.call(() -> preview.gameView.gamePlayers)) {
            assertTrue(seat + " has a race", seat.race.isValid());
        }

        session.logIn("Rex", "secret");
        Game invited = session.execute(() -> new PlayerGamesRequest(50, canvas.loggedPlayer),
                new CopyOnWriteArrayList<Boolean>()).games.get(0);
        assertEquals(Player.PlayerState.PENDING, invited.gamePlayers[1].state);
        // he opens the game as the hub's row does, and takes the seat with the room's join button
        session.game.run(() -> GameNotStartedScene.showForGame(invited));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && ((GameNotStartedScene) SceneManager.getActiveScene()).getGame() == invited);
        GameNotStartedScene his = (GameNotStartedScene) session.game.activeScene();
        // the race picked with his seat row's race picker
        session.game.waitUntil(() -> Sprites.find(his, s -> s instanceof UnitSetPanel) != null);
        session.game.run(() -> ((UnitSetPanel) Sprites.find(his, s -> s instanceof UnitSetPanel)).selectSpecies(Race.Titans));
        session.game.tap(session.game.call(() -> Sprites.button(his, "UW252")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && SceneManager.getActiveScene() != his && !ServerCommand.anyActivity.get());
        GamePlayer seat = session.load(invited.id).gamePlayers[1];
        assertEquals(Player.PlayerState.PLAYING, seat.state);
        assertEquals(Race.Titans, seat.race);
    }

    /**
     * A team game made with its owner's team on the first side, opened by a player of another team:
     * start waits for a team, the top button (873) loads his teams and opens the team dialog, and
     * his team, chosen there, takes the second side with the join button.
     */
    @Test
    public void theTopButtonOfATeamGameOpensTheTeamDialog() throws Exception {
        session.logIn("Tom", "secret");
        Team owners = session.execute(() -> new CreateTeamRequest(Team.createOwnTeam(1)), new CopyOnWriteArrayList<Boolean>()).team;
        session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Team match";
            settings.closed = true;
            settings.setAlliance(Team.TeamRelation.FRIEND, owners);
            return new GameMapCommand(settings);
        }, new CopyOnWriteArrayList<Boolean>());
        session.logIn("Uli", "secret");
        Team his = session.execute(() -> new CreateTeamRequest(Team.createOwnTeam(1)), new CopyOnWriteArrayList<Boolean>()).team;
        OpenGameSettings teamGames = new OpenGameSettings();
        teamGames.team = true;
        Game game = session.execute(() -> new GamesPageRequest(0, 102, teamGames), new CopyOnWriteArrayList<Boolean>())
                .games.stream().filter(g -> g.name.equals("Team match")).findFirst().get();
        session.game.run(() -> GameNotStartedScene.showForGame(game));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && ((GameNotStartedScene) SceneManager.getActiveScene()).getGame() == game);
        GameNotStartedScene room = (GameNotStartedScene) session.game.activeScene();
        assertFalse(session.game.call(() -> Sprites.button(room, "UW252").enabled.get()));

        session.game.tap(session.game.call(() -> Sprites.button(room, "UW873")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof TeamBasedActionDialogScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW143")));
        session.game.waitUntil(() -> Sprites.button(room, "UW252").enabled.get());
        // the room's refresh (every 10 s): the seats as the stand-in has them, the chosen team seated again
        session.execute(() -> {
            GameRefreshRequest refresh = new GameRefreshRequest(game);
            refresh.addListener(new GameNotStartedStartListener(room));
            return refresh;
        }, new CopyOnWriteArrayList<Boolean>());
        // the dialog closed on the room's filled seats
        session.game.waitUntil(() -> SceneManager.getActiveScene() == room);
        session.game.tap(session.game.call(() -> Sprites.button(room, "UW252")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && SceneManager.getActiveScene() != room && !ServerCommand.anyActivity.get());
        Game joined = session.load(game.id);
        assertEquals(owners.getId(), joined.teams[0].getId());
        assertEquals(his.getId(), joined.teams[1].getId());
    }

    /** A seat row of the room's seat list names the player. */
    private static boolean seated(GameNotStartedScene room, String name) {
        return names((SeatListScene) Sprites.find(room, s -> s instanceof SeatListScene), name);
    }

    private static boolean names(Sprite2 sprite, String name) {
        if (sprite instanceof SingleLineLabel && ((SingleLineLabel) sprite).getText().contains(name)) {
            return true;
        }
        for (int i = 0; i < sprite.size(); i++) {
            if (names(sprite.get(i), name)) {
                return true;
            }
        }
        return false;
    }
}
