package calnenix.account;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.command.ServerCommand;
import calnenix.game.session.Game;
import calnenix.game.session.Race;
import calnenix.net.command.LeaderboardCommand;
import calnenix.net.command.UnitRemoveCommand;
import calnenix.net.game.GameStateRequest;
import calnenix.online.request.PlayerGamesRequest;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.leaderboard.LeaderboardType;
import config.BuildConfig;
import server.GameServer;

/**
 * Test helper: the game server stand-in on a free port of this machine, the headless game pointed
 * at it, and the steps a player takes against it.
 */
public final class ServerSession {

    public final HeadlessGame game;
    public GameServer server;
    private int port;

    private ServerSession(HeadlessGame game) {
        this.game = game;
    }

    public static ServerSession start() throws Exception {
        ServerSession session = new ServerSession(HeadlessGame.start());
        // Not the first launch on this device: the hub does not start the tutorial on its own, and
        // the ads consent was answered before, so no question opens over the test's scenes.
        session.game.run(() -> {
            calnenix.audio.UiFactory.getCanvas().firstLaunch = false;
            calnenix.audio.UiFactory.getCanvas().settings.adsConsentPending = false;
        });
        session.server = new GameServer();
        session.server.start(0);
        session.port = session.server.getPort();
        System.setProperty(BuildConfig.SERVER_URL_PROPERTY, "http://localhost:" + session.port + "/");
        return session;
    }

    /** A new stand-in on the same port: it has forgotten every account and session. */
    public void restartServer() throws Exception {
        server.stop();
        server = new GameServer();
        server.start(port);
    }

    public void stop() {
        server.stop();
    }

    /** Logs in as the login scene does with the typed name and password; the listener's results. */
    public List<Boolean> logIn(String name, String password) throws Exception {
        return logIn(name, password, true);
    }

    /** Logs in; without returnToGames the scene shown stays (LoginRequest2.login's way). */
    public List<Boolean> logIn(String name, String password, boolean returnToGames) throws Exception {
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        game.run(() -> {
            LoginRequest2.Config config = new LoginRequest2.Config();
            config.username = name;
            config.password = password;
            config.returnToGames = returnToGames;
            config.addListener(results::add);
            LoginRequest2.loginWithNewCredentials(config);
        });
        game.waitUntil(() -> !results.isEmpty());
        return results;
    }

    /** Makes the command on the game loop, executes it and waits until its listener is told. */
    public <C extends ServerCommand> C execute(Callable<C> make, List<Boolean> results) throws Exception {
        C command = game.call(() -> {
            C c = make.call();
            c.addListener(results::add);
            c.execute();
            return c;
        });
        game.waitUntil(() -> !results.isEmpty());
        return command;
    }

    /**
     * The two players ask for a random opponent one after the other, as the quick game does, and
     * so start a game together (the first player's turn first); the second stays logged in.
     *
     * @return the id of the game, the newest in the second player's list
     */
    public int quickGame(String first, String second) throws Exception {
        for (String name : new String[] {first, second}) {
            logIn(name, "secret");
            execute(() -> new LeaderboardCommand(LeaderboardType.SOLO, 0, Race.Invalid.ordinal()),
                    new CopyOnWriteArrayList<Boolean>());
        }
        CalneNixCanvas canvas = game.canvas();
        PlayerGamesRequest games = execute(() -> new PlayerGamesRequest(50, canvas.loggedPlayer),
                new CopyOnWriteArrayList<Boolean>());
        int id = 0;
        for (Game g : games.games) {
            id = Math.max(id, g.id);
        }
        return id;
    }

    /** Loads the game as the hub's row does for a game in play (GameStateRequest). */
    public Game load(int gameId) throws Exception {
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        GameStateRequest request = execute(() -> {
            GameStateRequest.LoadConfig config = new GameStateRequest.LoadConfig();
            config.gameId = gameId;
            return new GameStateRequest(config);
        }, results);
        if (!results.get(0)) {
            throw new AssertionError("the game did not load");
        }
        return request.game;
    }

    /**
     * The player gives up the game in play, as the in-game menu does (UnitRemoveCommand for
     * oneself); the finished game's result then shows as its replay.
     */
    public void giveUp(int gameId, String loser) throws Exception {
        logIn(loser, "secret");
        Game played = load(gameId);
        CalneNixCanvas canvas = game.canvas();
        int loserId = game.call(() -> canvas.loggedPlayer.id);
        List<Boolean> gaveUp = new CopyOnWriteArrayList<Boolean>();
        execute(() -> new UnitRemoveCommand(played, loserId), gaveUp);
        if (!gaveUp.get(0)) {
            throw new AssertionError("the game was not given up");
        }
        game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene
                && ((InGameScene) SceneManager.getActiveScene()).getGame().replayUseOnly);
    }
}
