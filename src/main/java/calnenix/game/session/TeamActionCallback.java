/*
 * Rule that, when applied, selects the stored unit through the given game's action controller,
 * passing true.
 */
package calnenix.game.session;

class TeamActionCallback extends ImmediateRule {

    final Game outer;
    final BoardUnit pending;

    TeamActionCallback(Game game, BoardUnit unit) {
        this.outer = game;
        this.pending = unit;
    }

    @Override
    public void apply(Game game) {
        game.actionController.selectUnit(true, this.pending);
    }
}
