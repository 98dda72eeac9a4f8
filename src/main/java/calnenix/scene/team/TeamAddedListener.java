/*
 * Server command handler that, after a successful create-team response, adds the new team to the
 * action dialog's list when it passes the dialog's size and opponent checks, keeps that list
 * sorted, and refreshes the dialog.
 */
package calnenix.scene.team;

import java.util.Collections;

import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.net.team.CreateTeamRequest;
import calnenix.game.session.Team;

class TeamAddedListener implements CommandHandler {

    final TeamBasedActionDialogScene scene;

    TeamAddedListener(TeamBasedActionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public boolean handle(ServerCommand response, boolean success) {
        if (success) {
            if (response instanceof CreateTeamRequest) {
                CreateTeamRequest cmd = (CreateTeamRequest) response;
                Team team = cmd.team;
                // Only a team of the dialog's size and with no opponent in it is offered, as in the
                // dialog's own filter.
                if (!Team.filterByTeamSize(new Team[] {team}, scene.teamSize).isEmpty()
                        && (scene.otherTeams == null || scene.containsMember(scene.otherTeams, team))) {
                    scene.teams.add(team);
                    // Sorting after each insert keeps the list in Team.COMPARATOR order, so the
                    // new team lands in its proper place instead of at the end.
                    Collections.sort(scene.teams, Team.COMPARATOR);
                }
            }
            // The refresh runs for any successful command passed in, even one that is not a
            // create-team response.
            scene.refreshState();
        }

        return false;
    }

}
