/*
 * Reacts to server command results for a SelectPlayerDialogScene: on success it appends a newly
 * loaded profile to the owner's list if it is absent, then redraws the list. It returns false in
 * every case.
 */
package calnenix.scene.player;

import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerProfileRequest;

/**
 * Updates the player list whenever a successful command response arrives,
 * adding loaded profiles that are not listed yet.
 */
class PlayerSelectionListener implements CommandHandler
{

    final SelectPlayerDialogScene owner;

    PlayerSelectionListener(SelectPlayerDialogScene aThis) {
        owner = aThis;
    }

    @Override
    public boolean handle(ServerCommand cmd, boolean status) {

        // Failed commands change nothing; any successful command refreshes the list, including
        // commands that are not profile requests.
        if (status) {
            if (cmd instanceof PlayerProfileRequest) {
                PlayerProfileRequest profileRequest
                        = (PlayerProfileRequest) cmd;

                // contains uses equals, so a profile already listed is not added twice.
                if (!owner.selectedPlayers.contains(profileRequest.loadedProfile))
                    owner.selectedPlayers.add(profileRequest.loadedProfile);
            }

            owner.refreshPlayerList();
        }

        return false;
    }
}
