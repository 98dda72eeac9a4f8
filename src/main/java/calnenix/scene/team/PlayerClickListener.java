/*
 * Observer of the team member list. A chosen member who is a registered player and not selectable
 * (another player, or any member of a disbanded team) gets an interaction dialog, and the list
 * selection is reset when that dialog unloads.
 */
package calnenix.scene.team;

import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.ValueObserver;

import calnenix.game.session.Team;
import calnenix.scene.player.PlayerInteractionDialogScene;

class PlayerClickListener implements ValueObserver<Team.TeamMember> {
    final TeamMembersScene scene;

    PlayerClickListener(TeamMembersScene scene) {
        this.scene = scene;
    }

    @Override
    public void onValueChanged(Team.TeamMember member) {
        if (scene.hasRegisteredPlayer(member) && !scene.isMemberSelectable(member)) {
            Scene profileScene = new PlayerInteractionDialogScene(member.player);
            profileScene.unloadCallback = new SelectionResetTask(this);
            SceneManager.pushScene(profileScene);
        }
    }
}
