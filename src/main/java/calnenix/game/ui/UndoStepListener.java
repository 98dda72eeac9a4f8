package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.HouseBannerDialogScene;

/**
 * Undoes a step when the logged player has the required flag, otherwise counts the press
 * and shows the subscription banner.
 */
class UndoStepListener implements InputHandler {
    final GameButtons menu;

    UndoStepListener(GameButtons menu) {
        this.menu = menu;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // Only players with this flag can undo. The message is queued before the undo runs.
        if (menu.canvas.loggedPlayer.hasFlag(70368744177664L)) {
            MessageOverlay.enqueueDefault(menu.getText(496));
            menu.game.actionController.undoLastAction();
        } else {
            // The count starts at 0 when absent. It is stored and saved before the banner shows,
            // so every press is kept.
            int pressCount = menu.canvas.loggedPlayer.getInt("UndoStepButtonPressed", 0);
            menu.canvas.loggedPlayer.getCounters().put("UndoStepButtonPressed", pressCount + 1);
            menu.canvas.loggedPlayer.save();
            menu.uiFactory.showBanner(HouseBannerDialogScene.BannerChoice.SUBSCRIPTION);
        }
    }
}
