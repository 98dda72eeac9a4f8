package calnenix.game.session;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.AppContext;
import calnenix.HeadlessGame;

/**
 * Test helper: a finger's tap on the middle of a board cell, through the canvas's own input
 * processor, as a player taps the map.
 */
public final class BoardTap {

    private BoardTap() {
    }

    public static void tap(HeadlessGame app, Game game, BoardPosition cell) throws Exception {
        int[] at = app.call(() -> {
            float scale = AppContext.get().getCanvas().getPhysicalToLogicalScaleFactor();
            float x = game.viewport.x + game.getPixelX(cell.x, cell.y, true, game.tileSize / 2);
            float y = game.viewport.y + game.getPixelY(cell.y, true, game.tileSize / 2);
            return new int[] {Math.round(x / scale), Math.round(y / scale)};
        });
        app.run(() -> Gdx.input.getInputProcessor().touchDown(at[0], at[1], 0, Input.Buttons.LEFT));
        app.run(() -> Gdx.input.getInputProcessor().touchUp(at[0], at[1], 0, Input.Buttons.LEFT));
        app.run(() -> {
        });
    }

    /** Once the map has settled, drags it with a finger until the cell is in the middle of the screen. */
    public static void reveal(HeadlessGame app, Game game, BoardPosition cell) throws Exception {
        float[] last = {Float.NaN};
        app.waitUntil(() -> {
            boolean still = game.viewportY.get() == last[0];
            last[0] = game.viewportY.get();
            return still;
        });
        int[] drag = app.call(() -> {
            float scale = AppContext.get().getCanvas().getPhysicalToLogicalScaleFactor();
            float x = game.viewport.x + game.getPixelX(cell.x, cell.y, true, game.tileSize / 2);
            float y = game.viewport.y + game.getPixelY(cell.y, true, game.tileSize / 2);
            return new int[] {Math.round((game.viewport.width / 2 - x) / scale), Math.round((game.viewport.height / 2 - y) / scale)};
        });
        app.run(() -> Gdx.input.getInputProcessor().touchDown(270, 480, 0, Input.Buttons.LEFT));
        for (int step = 1; step <= 10; step++) {
            int at = step;
            app.run(() -> Gdx.input.getInputProcessor().touchDragged(270 + drag[0] * at / 10, 480 + drag[1] * at / 10, 0));
        }
        app.run(() -> Gdx.input.getInputProcessor().touchUp(270 + drag[0], 480 + drag[1], 0, Input.Buttons.LEFT));
    }
}
