/*
 * A list row for a player that is always selectable and, on activation, opens the player
 * interaction dialog, passing the tournament as well when one was given.
 */
package calnenix.scene.menu;

import app.scene.SceneManager;
import calnenix.game.session.Player;
import calnenix.scene.player.PlayerInteractionDialogScene;
import calnenix.scene.tournament.Tournament;

public class PlayerItem extends MenuItem {

    public final Player player;
    public final Tournament tournament;

    @Override
    public boolean isSelectable() {
        return true;
    }

    public PlayerItem(String title, String description, Player player) {
        super(title, description);
        this.player = player;
        this.tournament = null;
    }

    public PlayerItem(String title, String description, Player player, Tournament tournament) {
        super(title, description);
        this.player = player;
        this.tournament = tournament;
    }

    @Override
    public void activate(ListScene scene) {
        PlayerInteractionDialogScene dialog = this.tournament == null ?
                new PlayerInteractionDialogScene(this.player) :
                new PlayerInteractionDialogScene(this.player, this.tournament);
        // canRelate is turned off for dialogs opened from this list, and unloading the dialog
        // clears the list selection.
        dialog.canRelate = false;
        dialog.unloadCallback = new PlayerDialogCloser(this, scene);
        SceneManager.pushScene(dialog);
    }
}
