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
}
