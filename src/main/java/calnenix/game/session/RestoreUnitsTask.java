/*
 * Immediate rule that starts a turn on the stored game with the stored units and ignores the game
 * passed to apply.
 */
package calnenix.game.session;

import java.util.ArrayList;

class RestoreUnitsTask extends ImmediateRule {

    final Game outer;
    final ArrayList units;

    RestoreUnitsTask(Game outer, ArrayList units) {
        this.outer = outer;
        this.units = units;
    }

    @Override
    public void apply(Game player) {
        outer.startTurnWithActions(units);
    }
}
