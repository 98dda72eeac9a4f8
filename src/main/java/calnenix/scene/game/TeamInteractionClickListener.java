/*
 * Opens the team dialog for one of the game's two teams, only when the game is a team match with
 * teams. swapTeams true picks teams[0]; false picks teams[1].
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;
import calnenix.scene.team.TeamInteractionDialogScene;

final class TeamInteractionClickListener implements InputHandler {
    final Game game;
    final boolean swapTeams;

    TeamInteractionClickListener(Game game, boolean swapTeams) {
        this.game = game;
        this.swapTeams = swapTeams;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 source) {
        if (game.isTeamMatchWithTeams()) {
            TeamInteractionDialogScene.openTeamDialog(game.teams[swapTeams ? 0 : 1]);
        }
    }
}
