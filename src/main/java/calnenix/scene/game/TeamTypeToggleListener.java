/*
 * Turns the team requirement of the custom game on or off, waiting for a team type dialog to close
 * when it is switched on.
 */
package calnenix.scene.game;

import app.scene.SceneManager;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;
import calnenix.scene.dialog.SelectTeamTypeDialogScene;

class TeamTypeToggleListener implements ToggleListener {
    final CreateCustomOnlineGameScene outer;

    TeamTypeToggleListener(CreateCustomOnlineGameScene scene) {
        outer = scene;
    }

    /**
     * The game is set closed only when it is a large game and the flag is true; players are
     * refreshed either way.
     */
    void applyTeamRequirement(boolean flag) {
        outer.onlineGame.setClosed(outer.onlineGame.isLargeGame() && flag);
        outer.refreshPlayers();
    }

    @Override
    public void onToggle(ButtonSprite button, boolean flag) {
        // Turning on opens the team type dialog and applies the flag through DeferredToggleTask
        // when the dialog unloads; turning off resets seat initialization and applies at once.
        if (flag) {
            SelectTeamTypeDialogScene dlg = new SelectTeamTypeDialogScene(outer.onlineGame);
            dlg.unloadCallback = new DeferredToggleTask(this, flag);
            SceneManager.pushScene(dlg);
        }
        else {
            outer.onlineGame.seatsInitialized = false;
            this.applyTeamRequirement(flag);
        }
    }
}
