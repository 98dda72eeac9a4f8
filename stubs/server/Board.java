/*
 * Part of the game server stand-in (stubs/server): a small local replacement for the game's
 * server. This file works out where a game stands, with the client's own classes and rules: the
 * board of the game's map at its start (LevelRegistry, or for a map uploaded here the client's
 * reading of its download, SavedGameRequest.parseGame), a Game of the client's seated as the
 * stand-in's seats, and the client's replay of the actions the stand-in kept; at each change of
 * turn the seat now in turn gets back its units' actions and its bases' income, by the client's
 * Game. The units, the bases' owners and each seat's credits and statistics (kills, losses, credits
 * spent, as the replay counted them) then go into the game state (5).
 *
 * The client's classes need the client's canvas, loaded. Where the client runs in this JVM too
 * (the tests), its game loop does the work; otherwise this file runs the desktop start
 * (GdxApplicationListener on the DesktopPlatform) without a window: libGDX's files, a silent
 * audio, and a screen, input and GL that do nothing, its files in a folder of its own, and the
 * client's emulator scene setting (BuildConfig.emulatorScene) set to a plain scene, so this copy
 * of the client logs in nowhere.
 */
package server;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;

import org.w3c.dom.Element;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.backends.lwjgl3.audio.mock.MockAudio;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.utils.GdxNativesLoader;

import app.AppContext;
import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.GdxApplicationListener;
import calnenix.action.Action;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.desktop.DesktopPlatform;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.GamePlayerStats;
import calnenix.game.session.HexList;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.net.map.SavedGameRequest;
import calnenix.wbxml.WbxmlReader;
import config.BuildConfig;

final class Board {

    /** The position: the unit list (30), the bases and their owners (32), and the credits and statistics by seat. */
    final Wbxml.Node units = Wbxml.el(30);
    final Wbxml.Node bases = Wbxml.el(32);
    int[] credits;
    GamePlayerStats[] stats;
    /** What each kept action changed as the client's replay played it (31): the units before it, or a plague's or EMP's cells. */
    final Map<Store.TurnAction, List<Wbxml.Node>> affected = new HashMap<Store.TurnAction, List<Wbxml.Node>>();
    /** The bases each change of turn handed over, as the replay's steps REPLAY_BASE_CAPTURED, which the client's step back reverts. */
    final Map<Store.TurnAction, List<Wbxml.Node>> captured = new HashMap<Store.TurnAction, List<Wbxml.Node>>();
    /** The count of kept actions it was worked out from. */
    private int time;

    /** The positions worked out last, by game. */
    private static final Map<Store.OnlineGame, Board> known = new WeakHashMap<Store.OnlineGame, Board>();
    private static boolean ownClient;
    private static GdxApplicationListener client;
    private static final ConcurrentLinkedQueue<Runnable> posted = new ConcurrentLinkedQueue<Runnable>();

    private Board() {
    }

    /**
     * The game's position after the turns played so far, or null on a map the client does not ship
     * and that was not uploaded here.
     *
     * @param uploaded the game's map as the client downloads it (51), if it was uploaded here
     */
    static Board of(Store.OnlineGame game, Wbxml.Node uploaded) {
        Board board = known.get(game);
        if (board == null || board.time != game.actions.size()) {
            board = onClient(() -> {
                MapInfo level = LevelRegistry.getLevelById(game.levelId);
                GameMap start = uploaded != null ? download(game.levelId, uploaded)
                        : level == null ? null : LevelRegistry.buildBoard(level);
                return start == null ? null : play(game, start);
            });
            if (board != null) {
                board.time = game.actions.size();
                known.put(game, board);
            }
        }
        return board;
    }

    /** The seats of a map the client ships (its player count), 0 for one it does not. */
    static int seats(int levelId) {
        return onClient(() -> LevelRegistry.hasLevelId(levelId) ? LevelRegistry.getLevelById(levelId).maxPlayers : 0);
    }

    /** The name of a map the client ships, as its registry holds it; null for one it does not. */
    static String name(int levelId) {
        return onClient(() -> LevelRegistry.hasLevelId(levelId) ? LevelRegistry.getLevelById(levelId).name : null);
    }

    /** A map the client ships registered as rated; not one it does not ship. */
    static boolean rated(int levelId) {
        return onClient(() -> LevelRegistry.hasLevelId(levelId) && LevelRegistry.getLevelById(levelId).hasDistances);
    }

    /** A map uploaded here, read as the client reads its download (SavedGameRequest.parseGame). */
    private static GameMap download(int levelId, Wbxml.Node uploaded) {
        WbxmlReader reader = new WbxmlReader();
        reader.setInput(Wbxml.encode(uploaded));
        GameMap map = new GameMap(MapInfo.getOrCreate(levelId, ""));
        return reader.seekTag((short) Codes.MAP, -1) && SavedGameRequest.parseGame(reader, map) ? map : null;
    }

    private static Board play(Store.OnlineGame game, GameMap start) throws ReflectiveOperationException {
        Game played = new Game(game.id, GameMode.ONLINE);
        GamePlayer[] players = new GamePlayer[game.seats.size()];
        for (int i = 0; i < players.length; i++) {
            Store.Seat seat = game.seats.get(i);
            players[i] = new GamePlayer(played, i);
            players[i].race = Race.get(seat.race);
            players[i].state = seat.playerId > 0 ? Player.PlayerState.PLAYING : Player.PlayerState.PENDING;
            players[i].player = new Player();
            players[i].player.id = seat.playerId;
            // each seat its own side, as the client's GameRequest.parseSlot sets it (a team game's by seat)
            players[i].teamPos = game.team ? Team.SEAT_SIDES[i] : (byte) i;
        }
        played.setPlayers(players);
        played.setMap(start);
        played.state = Game.GameState.PLAYING;
        ArrayList<Action> actions = new ArrayList<Action>();
        for (Store.TurnAction kept : game.actions) {
            actions.add(action(kept));
        }
        played.playback.addActions(actions);
        // the map's start: its units and bases, every seat with the map's starting credits
        played.playback.restart();
        Board board = new Board();
        for (int i = 0; i < actions.size(); i++) {
            List<Wbxml.Node> captured = seekTo(played, i + 1);
            if (actions.get(i).type == Action.ActionType.REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED) {
                GamePlayer next = played.getPlayerAt(played.positionInTurn);
                next.rank += played.getIncome(next);
                board.captured.put(game.actions.get(i), captured);
            }
        }

        for (int i = 0; i < actions.size(); i++) {
            board.affected.put(game.actions.get(i), affected(actions.get(i)));
        }
        for (BoardUnit unit : played.getUnits().getValues()) {
            // a unit at the position underneath is an air unit (29), as the client reads it
            board.units.add(state(Wbxml.el(unit.position.under ? 29 : 31).attr(23, unit.position.x).attr(24, unit.position.y), unit));
        }
        for (Tile base : played.buildings.baseTiles) {
            board.bases.add(Wbxml.el(27).attr(23, base.position.x).attr(24, base.position.y).attr(33, base.owner));
        }
        board.credits = new int[players.length];
        board.stats = new GamePlayerStats[players.length];
        for (int i = 0; i < players.length; i++) {
            board.credits[i] = players[i].rank;
            board.stats[i] = players[i].gamePlayerStats;
        }
        return board;
    }

    /**
     * Plays the replay up to the given action and returns the bases it handed over (a change of
     * turn ends captures, Game.updateCapturesOnTurn) as ReplayRequest reads them: the capturer's
     * seat, the base's owner before (33) and the capturer as it was (31).
     */
    private static List<Wbxml.Node> seekTo(Game played, int time) {
        List<Tile> bases = new ArrayList<Tile>();
        List<BoardUnit> capturers = new ArrayList<BoardUnit>();
        List<Wbxml.Node> captured = new ArrayList<Wbxml.Node>();
        for (Tile base : played.buildings.baseTiles) {
            BoardUnit unit = played.findUnitAt(base.position);
            if (unit != null && unit.isCapturing()) {
                bases.add(base);
                capturers.add(unit);
                captured.add(Wbxml.el(194).attr(Codes.POSITION, unit.owner).attr(Codes.ID, Action.ActionType.REPLAY_BASE_CAPTURED.ordinal())
                        .attr(33, base.owner).add(state(cell(unit.position), unit)));
            }
        }
        played.playback.seekTo(time);
        for (int i = bases.size() - 1; i >= 0; i--) {
            if (bases.get(i).owner != capturers.get(i).owner) {
                captured.remove(i);
            }
        }
        return captured;
    }

    /** A unit's state, as the client reads it in the game's position and in the replay. */
    private static Wbxml.Node state(Wbxml.Node cell, BoardUnit unit) {
        return cell.attr(152, unit.unit.id).attr(34, unit.owner).attr(35, unit.getHealth())
                .attr(36, unit.teleportCooldown).attr(37, unit.teleportRecharging).attr(38, unit.empRecharging)
                .attr(39, unit.empAffected).attr(40, unit.uvRecharging).attr(41, unit.plagueInfected ? 1 : 0)
                .attr(42, unit.capturingCountdown).attr(43, unit.remainingActions).attr(44, unit.veteranPoints);
    }

    /**
     * What the action marked as it played (ReplayRequest reads it back): the units it changed, as
     * they were before it, or for a plague or an EMP only the cells it reached (not kept public).
     */
    private static List<Wbxml.Node> affected(Action action) throws ReflectiveOperationException {
        List<Wbxml.Node> cells = new ArrayList<Wbxml.Node>();
        if (action.type == Action.ActionType.ABILITY_DELIVER_PLAGUE || action.type == Action.ActionType.ABILITY_DETONATE_EMP) {
            Field marked = Action.class.getDeclaredField("affectedPositions");
            marked.setAccessible(true);
            for (Object cell : ((HexList<?>) marked.get(action)).getValues()) {
                cells.add(cell((BoardPosition) cell));
            }
        } else {
            for (BoardUnit unit : action.getAffectedUnits()) {
                cells.add(state(cell(unit.position), unit));
            }
        }
        return cells;
    }

    private static Wbxml.Node cell(BoardPosition at) {
        return Wbxml.el(31).attr(23, at.x).attr(24, at.y).attr(25, at.under ? 1 : 0);
    }

    /**
     * A kept action as the client's replay reads it (ReplayRequest): its type, the seat that played
     * it, its cells, damages and unit kind; one with no action is the turn passing to that seat.
     */
    private static Action action(Store.TurnAction kept) {
        Action action = new Action(Action.ActionSource.REPLAY);
        action.position = (short) kept.owner;
        if (kept.action == null) {
            action.type = Action.ActionType.REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED;
            return action;
        }
        Element a = kept.action;
        action.type = Action.ActionType.fromOrdinal(Request.intText(a, Codes.ID, 0));
        action.fromPosition = position(Request.child(a, 164), action.fromPosition);
        action.toPosition = position(Request.child(a, 116), action.toPosition);
        action.damageToAttacker = Request.intText(a, 71, action.damageToAttacker);
        action.damageToDefender = Request.intText(a, 132, action.damageToDefender);
        action.unitId = (short) Request.intText(a, 152, action.unitId);
        return action;
    }

    private static BoardPosition position(Element cell, BoardPosition none) {
        return cell == null ? none : BoardPosition.of((short) Request.intText(cell, 23, 0),
                (short) Request.intText(cell, 24, 0), Request.intText(cell, 25, 0) != 0);
    }

    /** Runs the task where the client's classes live: the client's game loop. */
    private static <T> T onClient(Callable<T> task) {
        try {
            if (AppContext.get() == null) {
                startClient();
            }
            if (!ownClient) {
                // the client of this JVM (the tests): its loop runs the task between two frames
                FutureTask<T> future = new FutureTask<T>(task);
                Gdx.app.postRunnable(future);
                return future.get();
            }
            runPosted();
            return task.call();
        } catch (Exception e) {
            throw new IllegalStateException("the position could not be worked out", e);
        }
    }

    /** The desktop start without a window, driven by the stand-in until it has loaded. */
    private static void startClient() throws Exception {
        ownClient = true;
        BuildConfig.isDesktop = true;
        BuildConfig.emulatorScene = Scene.class;
        System.setProperty("tbs.games.iso639", "EN");
        System.setProperty("tbs.games.os.version", "1.0");
        System.setProperty("tbs.games.device.model", "server");
        GdxNativesLoader.load();
        File folder = Files.createTempDirectory("calnenix-server").toFile();
        client = new GdxApplicationListener(new DesktopPlatform(new BuildConfig()));
        Gdx.files = localFilesIn(new Lwjgl3Files(), folder);
        Gdx.app = proxy(Application.class, (p, m, args) -> {
            switch (m.getName()) {
                case "postRunnable":
                    posted.add((Runnable) args[0]);
                    return null;
                case "getType":
                    return Application.ApplicationType.Desktop;
                case "getPreferences":
                    return new Lwjgl3Preferences(Gdx.files.absolute(new File(folder, (String) args[0]).getPath()));
                case "getApplicationListener":
                    return client;
                case "error":
                    System.err.println(args[0] + ": " + args[1]);
                    return null;
                default:
                    return none(m.getReturnType());
            }
        });
        Gdx.graphics = proxy(Graphics.class, (p, m, args) -> {
            String name = m.getName();
            return name.endsWith("Width") ? (Object) 540 : name.endsWith("Height") ? (Object) 960
                    : name.startsWith("getPp") ? (Object) 96f : name.endsWith("DeltaTime") ? (Object) (1 / 60f)
                    : none(m.getReturnType());
        });
        Gdx.input = proxy(Input.class, (p, m, args) -> none(m.getReturnType()));
        Gdx.net = proxy(Net.class, (p, m, args) -> none(m.getReturnType()));
        Gdx.audio = new MockAudio();
        Gdx.gl = Gdx.gl20 = noGl();
        client.create();
        while (!CalneNixCanvas.class.cast(AppContext.get().getCanvas()).appFullyInitialized
                || SceneManager.getActiveScene() == null || SceneManager.getActiveScene().getClass() != Scene.class) {
            runPosted();
            client.render();
        }
    }

    private static void runPosted() {
        for (Runnable r = posted.poll(); r != null; r = posted.poll()) {
            r.run();
        }
    }

    /** libGDX's desktop files, the local ones in the given folder. */
    private static com.badlogic.gdx.Files localFilesIn(com.badlogic.gdx.Files files, File folder) {
        return proxy(com.badlogic.gdx.Files.class, (p, m, args) -> {
            boolean local = "local".equals(m.getName())
                    || ("getFileHandle".equals(m.getName()) && args[1] == com.badlogic.gdx.Files.FileType.Local);
            if (local) {
                return files.absolute(new File(folder, (String) args[0]).getPath());
            }
            return "getLocalStoragePath".equals(m.getName()) ? folder.getPath() + File.separator : m.invoke(files, args);
        });
    }

    /** A GL that draws nothing: every handle is 1, every status "done", no shader has uniforms. */
    private static GL20 noGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class, GL30.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("glGet") && args != null && args[args.length - 1] instanceof IntBuffer) {
                        IntBuffer out = (IntBuffer) args[args.length - 1];
                        int what = args.length >= 2 && args[args.length - 2] instanceof Integer ? (Integer) args[args.length - 2] : 0;
                        out.put(out.position(), what == GL20.GL_ACTIVE_UNIFORMS || what == GL20.GL_ACTIVE_ATTRIBUTES ? 0
                                : what == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 1);
                        return null;
                    }
                    return method.getReturnType() == int.class ? (Object) 1
                            : method.getReturnType() == boolean.class ? (Object) true : none(method.getReturnType());
                });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, handler);
    }

    /** What a method that does nothing returns. */
    private static Object none(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == float.class) {
            return 0f;
        } else if (type == long.class) {
            return 0L;
        } else if (type == double.class) {
            return 0d;
        } else if (type == String.class) {
            return "";
        } else if (type.isPrimitive() && type != void.class) {
            return type == byte.class ? (Object) (byte) 0 : type == short.class ? (Object) (short) 0
                    : type == char.class ? (Object) (char) 0 : (Object) 0;
        }
        return null;
    }
}
