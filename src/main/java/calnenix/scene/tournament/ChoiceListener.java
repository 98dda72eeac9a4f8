/*
 * Command callback that opens the held tournament info sprite's team dialog, but only when the
 * command completes successfully; a failed command does nothing.
 */
package calnenix.scene.tournament;

import calnenix.command.CommandListener;

class ChoiceListener implements CommandListener {
    final TournamentListScene.TournamentInfoSprite tournamentScene;

    ChoiceListener(TournamentListScene.TournamentInfoSprite tournamentScene) {
        this.tournamentScene = tournamentScene;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            tournamentScene.showTeamDialog();
        }
    }
}
