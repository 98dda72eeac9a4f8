/*
 * Offline play menu with one button per game mode. Each button calls onModeSelected, which closes
 * the menu and then goes either to a continue prompt or straight to map selection.
 */
package calnenix.scene.menu.offline;

import app.scene.SceneManager;
import calnenix.game.session.GameMode;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.menu.support.MenuDialogScene;

public class OfflineGameMenuScene extends MenuDialogScene {

    public OfflineGameMenuScene() {
        this.title = getText(639);
        this.addLabelledButton(60, 0x1C2, new CampaignModeButtonAction(this));
        this.addLabelledButton(166, 0x6D, new LocalComputerModeButtonAction(this));
        this.addLabelledButton(23, 0x30D, new LocalFriendModeButtonAction(this));
    }

    void onModeSelected(GameMode gameMode) {
        discard();
        // The mode is logged by its ordinal, so reordering GameMode changes the logged numbers.
        logEventWithValue("PLAY_OFFLINE", "mode", gameMode.ordinal());
        if (canvas.localGamePersister.hasSavedGame(gameMode)) {
            // When a saved game exists, the confirmation dialog gets message 511 for a campaign
            // and 510 for other modes. Its confirm button then opens map selection through
            // ConfirmContinueAction.
            int i = gameMode.isCampaign() ? 511 : 510;
            ConfirmationDialogScene confirmationDialogScene = new ConfirmationDialogScene(151, i);
            confirmationDialogScene.confirmButton.setClickHandler(new ConfirmContinueAction(this, confirmationDialogScene, gameMode));
            SceneManager.pushScene(confirmationDialogScene);
            return;
        }
        SceneManager.pushScene(new SelectMapOrMissionScene(gameMode));
    }
}
