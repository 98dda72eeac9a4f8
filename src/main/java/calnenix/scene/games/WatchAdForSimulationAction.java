/*
 * Handles a press in the simulation dialog by discarding that dialog and showing the rewarded-ad
 * dialog for the dialog's game.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.RewardedAdDialogScene;

/**
 * Pays for the simulation with a rewarded video.
 */
class WatchAdForSimulationAction implements InputHandler {
    final StartSimulationDialogScene scene;

    WatchAdForSimulationAction(StartSimulationDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        // The game is read from the discarded dialog, and the shop item names the simulation as
        // what the video pays for.
        RewardedAdDialogScene.show(scene.game, ShopItem2.REWARDED_VIDEO_FOR_SIMULATION);
    }
}
