/*
 * List model of a team's members, filled once at construction from team.members in array order;
 * addMember appends to the end and does not check for duplicates.
 */
package calnenix.scene.team;

import app.scene.sprite.gui.ArrayListSpriteModel;
import calnenix.game.session.Team;

public class TeamMembersList extends ArrayListSpriteModel<Team.TeamMember> {

    public final Team team;

    public TeamMembersList(Team team) {
        this.team = team;

        for (int i = 0; i < team.members.length; i++) {
            addMember(team.members[i]);
        }
    }

    public void addMember(Team.TeamMember member) {
        list.add(member);
    }

}
