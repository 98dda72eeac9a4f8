/*
 * Callback for the player-info request made before inviting someone to a team.
 */
package calnenix.scene.player;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.account.PrivacyLevel;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.game.session.Team;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.team.TeamAccountScene;

class InviteListener implements CommandListener {

    final PlayerRequestListener owner;
    final PlayerInfoRequest targetProfile;

    InviteListener(PlayerRequestListener owner,
                           PlayerInfoRequest targetProfile) {
        this.owner = owner;
        this.targetProfile = targetProfile;
    }

    @Override
    public void onComplete(boolean success) {
        // Short-circuit order means targetProfile.player is read only after a successful request.
        // An invite is allowed when the target's league is ALL, or ONLY_FRIENDS when the dialog's
        // player counts the logged player as a friend.
        if (success
                && (targetProfile.player.league.equals(PrivacyLevel.ALL) ||
                (targetProfile.player.league.equals(PrivacyLevel.ONLY_FRIENDS) &&
                        owner.outer.player.isFriend(owner.outer.canvas.loggedPlayer)))) {
            owner.outer.discard();
            // A new two-seat team is created with the invited player in seat 1, marked INVITED,
            // and the team scene is pushed.
            Team team = Team.createOwnTeam(2);
            team.members[1].player = owner.outer.player;
            team.members[1].seat = Team.SeatState.INVITED;
            SceneManager.pushScene(new TeamAccountScene(team));
        } else {
            // A failed request or any other setting shows a dialog built from two text ids.
            DialogScene.createDialogFromIds(142,
                    1396);
        }
    }

}
