package calnenix.net.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.audio.UiFactory;
import calnenix.city.view.GameMap;
import calnenix.command.ServerCommand;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.scene.Sprites;
import calnenix.scene.account.CoinRainScene;
import calnenix.scene.dialog.HouseBannerDialogScene;
import calnenix.scene.games.EndTurnConfirmationDialogScene;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.ingame.InGameWarReportScene;
import calnenix.scene.ingame.unitbuilder.InGameBuildUnitScene;

/**
 * Two accounts play a game online through one server, each opening it from its state as the hub
 * does: the first moves a unit and ends the turn; the second finds that unit where it was left,
 * moves one of its own and ends the turn, with no reward and so no coin rain; the first finds
 * that move, and its own unit ready to move again.
 */
public class OnlineTurnTest {

    /** Chato Hill: the first seat's base; each seat's unit at its start, and the cell next to it. */
    private static final BoardPosition ANA_BASE = BoardPosition.get(1, 1);
    private static final BoardPosition ANA_START = BoardPosition.get(2, 1);
    private static final BoardPosition ANA_NEXT = BoardPosition.get(3, 2);
    private static final BoardPosition BEN_START = BoardPosition.get(7, 6);
    private static final BoardPosition BEN_NEXT = BoardPosition.get(6, 6);
    /** A way to a fight: the first seat's unit goes two steps, the second's one, then they meet. */
    private static final BoardPosition ANA_AHEAD = BoardPosition.get(4, 2);
    private static final BoardPosition ANA_BESIDE = BoardPosition.get(6, 4);
    private static final BoardPosition BEN_AHEAD = BoardPosition.get(6, 5);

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
    public void eachPlayerSeesTheOthersMove() throws Exception {
        int id = session.quickGame("Ana", "Ben");
        Game ana = open(id, "Ana");
        int credits = session.game.call(() -> ana.getLoggedPlayer().rank);
        assertTrue(credits > 0);
        assertEquals(0, (int) session.game.call(() -> ana.getCellForCoord(ANA_BASE).owner));
        play(ana, ANA_START, ANA_NEXT);

        Game ben = open(id, "Ben");
        assertTrue(session.game.call(() -> ben.findUnitAt(ANA_NEXT) != null && ben.findUnitAt(ANA_START) == null));
        play(ben, BEN_START, BEN_NEXT);
        // no reward came with the turn's end: no coin rain, the game closes
        session.game.waitUntil(() -> SceneManager.getActiveScene() != ben.inGameScene);
        assertFalse(session.game.call(() -> SceneManager.isSceneOpen(CoinRainScene.class)));

        Game again = open(id, "Ana");
        assertTrue(session.game.call(() -> again.findUnitAt(BEN_NEXT) != null && again.findUnitAt(BEN_START) == null));
        assertEquals(2, (int) session.game.call(() -> again.round));
        assertTrue("the bases' income came with the new turn", session.game.call(() -> again.getLoggedPlayer().rank) > credits);
        assertTrue("the unit moves again", session.game.call(() -> again.findUnitAt(ANA_NEXT).remainingActions) > 0);
    }

    /**
     * A turn left for the hub half played (a unit moved, one built) is as it was left when the
     * player opens the game again: the game's saved actions are executed on the position the
     * server sends, once, and the idle refresh keeps the credits the turn has left.
     */
    @Test
    public void aTurnLeftHalfPlayedIsAsLeftOnOpeningAgain() throws Exception {
        int id = session.quickGame("Cal", "Dee");
        Game cal = open(id, "Cal");
        BoardTap.reveal(session.game, cal, ANA_START);
        BoardTap.tap(session.game, cal, ANA_NEXT);
        session.game.waitUntil(() -> cal.findUnitAt(ANA_NEXT) != null && !cal.playback.isPlaying());
        BoardTap.tap(session.game, cal, ANA_BASE);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameBuildUnitScene);
        InGameBuildUnitScene builder = (InGameBuildUnitScene) session.game.activeScene();
        LabeledButton confirm = session.game.call(() -> Sprites.buttonWithIcon(builder, UiFactory.getInstance().iconSheet.getFrame(28)));
        session.game.waitUntil(() -> confirm.visible.get());
        session.game.tap(confirm);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == cal.inGameScene && cal.hasUnitAt(ANA_BASE));
        int credits = session.game.call(() -> cal.getLoggedPlayer().rank);
        CalneNixCanvas canvas = session.game.canvas();
        session.game.run(canvas::goToCurrentGames);

        Game again = open(id, "Cal");
        assertTrue(session.game.call(() -> again.findUnitAt(ANA_NEXT) != null && again.findUnitAt(ANA_START) == null
                && again.hasUnitAt(ANA_BASE) && again.actionsInTurn.size() == 2));
        assertEquals(credits, (int) session.game.call(() -> again.getLoggedPlayer().rank));
        session.game.run(() -> again.inGameScene.refreshGame(null));
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get());
        assertEquals(credits, (int) session.game.call(() -> again.getLoggedPlayer().rank));
    }

    /**
     * The button at the top left of one's turn (UW509) rewinds the other's turn since one's own
     * ended, here one in which an attack destroyed both units (the server sends the units as they
     * were before each action), plays it again and gives the turn back in take-action mode. Before
     * it, the game as opened counts that fight in its war report.
     */
    @Test
    public void theStepBackReplaysAnAttackThatDestroyedTheUnits() throws Exception {
        int id = session.quickGame("Kim", "Lou");
        play(open(id, "Kim"), ANA_START, ANA_AHEAD);
        play(open(id, "Lou"), BEN_START, BEN_AHEAD);
        Game kim = open(id, "Kim");
        BoardTap.reveal(session.game, kim, ANA_AHEAD);
        BoardTap.tap(session.game, kim, ANA_BESIDE);
        session.game.waitUntil(() -> kim.findUnitAt(ANA_BESIDE) != null && !kim.playback.isPlaying());
        play(kim, ANA_BESIDE, BEN_AHEAD);
        Game lou = open(id, "Lou");
        // its war report counts the fight: each side one unit killed and one lost, at its cost
        session.game.tap(session.game.call(() -> Sprites.button(lou.inGameScene, "UW176")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameWarReportScene);
        assertEquals("1 (75) / 1 (75)", session.game.call(() -> row("UW501:") + " / " + row("UW502:")));
        session.game.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
        session.game.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
        session.game.waitUntil(() -> SceneManager.getActiveScene() == lou.inGameScene);
        session.game.tap(session.game.call(() -> Sprites.buttonWithIcon(lou.inGameScene,
                UiFactory.getInstance().iconSheet.getFrame(42))));
        session.game.waitUntil(() -> lou.playback.getActionIndex() == 2 && !lou.isReplayActive()
                && !lou.reloadRequired && !ServerCommand.anyActivity.get());
        assertTrue(session.game.call(() -> SceneManager.getActiveScene() == lou.inGameScene
                && lou.getNavigationMode() == GameMap.AccessMode.TAKE_ACTION && lou.getUnits().size() == 0));
    }

    /**
     * The first player keeps the game open while the second, as in another window, plays a turn
     * and ends it: the first's game reloads by itself (its idle refresh) and shows the end-turn and
     * pause buttons at once, with no tap; its end-turn button ends the turn.
     */
    @Test
    public void theTurnComingWhileTheGameIsOpenShowsItsButtons() throws Exception {
        int id = session.quickGame("Eli", "Flo");
        play(open(id, "Eli"), ANA_START, ANA_NEXT);
        session.logIn("Eli", "secret");
        Game eli = session.load(id);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == eli.inGameScene);
        // the other window: its login leaves the first's game open, its game shows over it
        logInStaying("Flo");
        Game flo = session.load(id);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == flo.inGameScene && flo.isMyTurn());
        play(flo, BEN_START, BEN_NEXT);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == eli.inGameScene
                || SceneManager.getActiveScene() instanceof HouseBannerDialogScene);
        if (session.game.activeScene() instanceof HouseBannerDialogScene) {
            session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW150")));
        }
        logInStaying("Eli");

        session.game.run(() -> eli.inGameScene.refreshGame(null));
        session.game.waitUntil(() -> eli.isMyTurn() && eli.findUnitAt(BEN_NEXT) != null && !ServerCommand.anyActivity.get());
        LabeledButton endTurn = session.game.call(() -> Sprites.buttonWithIcon(eli.inGameScene,
                UiFactory.getInstance().iconSheet.getFrame(36)));
        LabeledButton pause = session.game.call(() -> Sprites.buttonWithIcon(eli.inGameScene,
                UiFactory.getInstance().iconSheet.getFrame(42)));
        assertTrue(session.game.call(() -> endTurn.visible.get() && pause.visible.get()));
        session.game.tap(endTurn);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
        session.game.tap(((EndTurnConfirmationDialogScene) session.game.activeScene()).confirmButton);
        session.game.waitUntil(() -> !eli.isMyTurn() && !ServerCommand.anyActivity.get());
    }

    /**
     * A quick game has the create screen's turn time, a day: each player opening his turn has
     * (about) the whole day left, not an overdue turn.
     */
    @Test
    public void eachTurnOpensWithItsFullTimeLeft() throws Exception {
        int id = session.quickGame("Gil", "Hal");
        Game gil = open(id, "Gil");
        assertEquals(24 * 60, (int) session.game.call(() -> gil.turnTimeLimit));
        assertDayLeft(gil);
        play(gil, ANA_START, ANA_NEXT);
        assertDayLeft(open(id, "Hal"));
    }

    private static void assertDayLeft(Game game) throws Exception {
        long left = session.game.call(() -> game.endTurnTime) - System.currentTimeMillis();
        assertTrue(left + " ms left", left > 24 * 3600000L - 60000L && left <= 24 * 3600000L);
    }

    /** The value after the label of a row of the scene shown, as "UW501: 1 (75)" shows it. */
    private static String row(String label) {
        String text = ((SingleLineLabel) Sprites.find(SceneManager.getActiveScene(),
                s -> s instanceof SingleLineLabel && ((SingleLineLabel) s).getText().contains(label))).getText();
        return text.substring(text.indexOf(label) + label.length()).replaceAll("^\\P{Alnum}+", "");
    }

    /** Logs in as the login scene does, but stays on the game shown. */
    private static void logInStaying(String name) throws Exception {
        session.logIn(name, "secret", false);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene);
    }

    /** The player logs in and opens the game in turn, as the hub's row does. */
    private static Game open(int id, String name) throws Exception {
        session.logIn(name, "secret");
        Game game = session.load(id);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene && game.isMyTurn());
        return game;
    }

    /**
     * Moves the unit selected (as the turn starts) or attacks with it, with a tap on the map, then
     * ends the turn with its button.
     */
    private static void play(Game game, BoardPosition from, BoardPosition to) throws Exception {
        BoardTap.reveal(session.game, game, from);
        BoardTap.tap(session.game, game, to);
        session.game.waitUntil(() -> game.findUnitAt(from) == null && !game.playback.isPlaying());
        session.game.tap(session.game.call(() -> Sprites.buttonWithIcon(game.inGameScene,
                UiFactory.getInstance().iconSheet.getFrame(36))));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
        session.game.tap(((EndTurnConfirmationDialogScene) session.game.activeScene()).confirmButton);
        session.game.waitUntil(() -> !game.isMyTurn() && !ServerCommand.anyActivity.get());
    }
}
