/*
 * Receives the result of a text input dialog. Unless the dialog was cancelled, it stores the input
 * as the rank of SeatListScene.lastSeat, closes the parent scene and pushes a war report scene for
 * the game, parented to the game's in-game scene.
 */
package calnenix.scene.game;

import app.platform.TextInputDialog;
import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.game.session.Game;
import calnenix.scene.ingame.InGameWarReportScene;

class TurnReportCallback
        implements TextInputDialog.DialogCallback {

    final SeatListScene owner;
    final Scene parentScene;
    final Game battle;

    TurnReportCallback(SeatListScene owner, Scene parentScene, Game battle) {
        this.owner = owner;
        this.parentScene = parentScene;
        this.battle = battle;
    }

    @Override
    public void onResult(boolean cancelled, String input) {
        if (!cancelled) {
            // Integer.valueOf throws NumberFormatException for non-numeric input, and this happens
            // before lastSeat is checked.
            final int curRank = Integer.valueOf(input);
            // With no last seat, the value is dropped and the parent scene stays open.
            if (SeatListScene.lastSeat != null) {
                SeatListScene.lastSeat.rank = curRank;
                parentScene.discard();
                final InGameWarReportScene scene = new InGameWarReportScene(battle);
                scene.setParentScene(battle.inGameScene);
                SceneManager.pushScene(scene);
            }
        }
    }

}
