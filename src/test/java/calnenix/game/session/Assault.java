package calnenix.game.session;

import java.util.ArrayList;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.AppContext;
import app.scene.SceneManager;
import calnenix.HeadlessGame;
import calnenix.action.Action;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.games.EndTurnConfirmationDialogScene;

/**
 * Test helper: the player's turns played by a player who only fights, with taps on the board, as a
 * mission's objective to destroy the enemy asks: each unit that can act is tapped, then, if the
 * game's own attack preview shows a good attack from where it stands or a cell on the screen it can
 * reach, that cell and the enemy unit; otherwise the cell nearest to the weakest enemy unit. A unit
 * down to less than half its health repairs instead. The turn is ended through the end-turn
 * dialog. Dialogs and messages are closed with the back key as they come.
 */
public final class Assault {

    private Assault() {
    }

    /**
     * Each turn's fights draw from a seed set by the turn's round and seat as the turn's first frame
     * starts, not from the game's time-seeded one: the fights, and so the game, end the same in
     * every run.
     */
    public static void fixTheDraws(HeadlessGame app, Game game) throws Exception {
        app.run(() -> game.addTask(new TurnRule() {
            private int turn;

            @Override
            public boolean isTimed() {
                return false;
            }

            @Override
            public boolean check(Game g) {
                if (turn != g.round * 16 + g.positionInTurn + 1) {
                    turn = g.round * 16 + g.positionInTurn + 1;
                    g.combat.onTurnStart(turn);
                }
                return false;
            }
        }));
    }

    /** Plays the player's turns until the game is over, at most the given number of rounds. */
    public static void untilTheEnd(HeadlessGame app, Game game, int rounds) throws Exception {
        while (app.call(game::isPlaying) && app.call(() -> game.round) <= rounds) {
            waitForTheBoard(app, game);
            for (BoardUnit unit : app.call(() -> new ArrayList<BoardUnit>(game.getUnits().getValues()))) {
                if (app.call(() -> game.isPlaying() && unit.owner == game.positionInTurn && unit.isReady()
                        && game.findUnitAt(unit.position) == unit)) {
                    attackWith(app, game, unit);
                }
            }
            if (app.call(game::isPlaying)) {
                endTurn(app, game);
            }
        }
    }

    /** Ends the turn through the end-turn dialog and waits for the player's next turn. */
    public static void endTurn(HeadlessGame app, Game game) throws Exception {
        app.run(game::confirmEndTurn);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
        app.tap(((EndTurnConfirmationDialogScene) app.activeScene()).confirmButton);
        int round = app.call(() -> game.round);
        while (app.call(() -> game.isPlaying() && (game.round == round || !game.isMyTurn()))) {
            waitForTheBoard(app, game);
        }
    }

    private static void attackWith(HeadlessGame app, Game game, BoardUnit unit) throws Exception {
        // a tap on the unit already selected would leave it where it stands
        if (app.call(() -> game.actionController.selectedUnit != unit)) {
            tap(app, game, app.call(() -> unit.position));
        }
        // a unit down to less than half its health repairs rather than fights
        if (app.call(() -> unit.getHealth() * 2 < unit.getMaxHealth() && unit.canRepair(game))) {
            app.run(() -> game.actionController.execute(Action.ActionType.REPAIR));
            waitForTheBoard(app, game);
            return;
        }
        BoardPosition[] attack = app.call(() -> bestAttack(game, unit));
        if (attack == null) {
            return;
        }
        if (!attack[0].equals(app.call(() -> unit.position))) {
            tap(app, game, attack[0]);
        }
        if (attack[1] != null && app.call(() -> game.findUnitAt(attack[1]) != null && unit.canAttack(game))) {
            tap(app, game, attack[1]);
        }
    }

    /**
     * The cell to attack from and the enemy unit to hit, as the game's own attack preview rates
     * the attacks the unit could make from where it stands or a cell on the screen it can reach:
     * the one that hurts the enemy most over what it costs, and leaves the unit alive. With no
     * such attack, the cell nearest to the weakest enemy unit, and no target.
     */
    private static BoardPosition[] bestAttack(Game game, BoardUnit unit) {
        HexList<BoardPosition> cells = new HexList<BoardPosition>(game);
        game.board.applyReach(unit, cells, false);
        cells.add(unit.position);
        BoardPosition[] best = null;
        int bestScore = 0;
        BoardPosition nearest = null;
        for (BoardPosition c : cells.getValues()) {
            if (!c.equals(unit.position) && (game.hasUnitAt(c) || !onScreen(game, c))) {
                continue;
            }
            if (nearest == null || toEnemy(game, unit, c) < toEnemy(game, unit, nearest)) {
                nearest = c;
            }
            HexList<BoardPosition> targets = new HexList<BoardPosition>(game);
            game.board.collectTargetsAt(unit, c, targets);
            for (BoardPosition t : targets.getValues()) {
                Action hit = game.createSimulatedAttack(unit, c, game.findUnitAt(t), t);
                int score = hit.damageToDefender - hit.damageToAttacker;
                boolean kills = hit.damageToDefender >= game.findUnitAt(t).getHealth();
                if (hit.damageToAttacker < unit.getHealth() && (score > bestScore || best == null && kills)) {
                    best = new BoardPosition[] {c, t};
                    bestScore = score;
                }
            }
        }
        return best != null ? best : nearest == null || nearest.equals(unit.position) ? null : new BoardPosition[] {nearest, null};
    }

    /** A cell a player sees on the screen, away from its edges' bars, can be tapped. */
    private static boolean onScreen(Game game, BoardPosition cell) {
        float x = game.viewport.x + game.getPixelX(cell.x, cell.y, true, game.tileSize / 2);
        float y = game.viewport.y + game.getPixelY(cell.y, true, game.tileSize / 2);
        float scale = AppContext.get().getCanvas().getPhysicalToLogicalScaleFactor();
        return x / scale > 20 && x / scale < 520 && y / scale > 100 && y / scale < 860;
    }

    /** The distance from the cell to the enemy unit all the player's units go for: the weakest. */
    private static int toEnemy(Game game, BoardUnit unit, BoardPosition cell) {
        BoardUnit focus = null;
        for (BoardUnit other : game.getUnits().getValues()) {
            if (other.owner != unit.owner && (focus == null || other.getHealth() < focus.getHealth()
                    || other.getHealth() == focus.getHealth() && unit.position.distanceTo(other.position) < unit.position.distanceTo(focus.position))) {
                focus = other;
            }
        }
        return focus == null ? 0 : cell.distanceTo(focus.position);
    }

    /** Taps the cell once the board has stopped scrolling to the last selection. */
    public static void tap(HeadlessGame app, Game game, BoardPosition cell) throws Exception {
        waitForTheBoard(app, game);
        for (float[] last = {Float.NaN, Float.NaN}; ; Thread.sleep(100)) {
            float[] now = app.call(() -> new float[] {game.viewportX.get(), game.viewportY.get()});
            if (now[0] == last[0] && now[1] == last[1]) {
                break;
            }
            last = now;
        }
        BoardTap.tap(app, game, cell);
        waitForTheBoard(app, game);
    }

    /** Waits for the board: the moves have played, and every dialog has been closed. */
    public static void waitForTheBoard(HeadlessGame app, Game game) throws Exception {
        for (int quiet = 0; quiet < 3 && app.call(game::isPlaying); ) {
            app.waitUntil(() -> !game.isPlaying() || !game.playback.isPlaying()
                    && (SceneManager.getActiveScene() == game.inGameScene || SceneManager.getActiveScene() instanceof DialogScene));
            if (app.activeScene() instanceof DialogScene) {
                app.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
                app.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
                quiet = 0;
            } else {
                quiet++;
            }
            Thread.sleep(100);
        }
    }
}
