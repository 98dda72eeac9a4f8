/*
 * Input handler that closes the solution dialog and passes its game to RewardedAdDialogScene.show
 * with the watch-solution item, which syncs the inventory before the video dialog opens.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.RewardedAdDialogScene;

/**
 * Pays the solution with a rewarded video.
 */
class ConfirmWatchSolutionAction implements InputHandler {
    final DailyChallengeSolutionDialogScene scene;

    ConfirmWatchSolutionAction(DailyChallengeSolutionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        RewardedAdDialogScene.show(scene.game, ShopItem2.REWARDED_VIDEO_FOR_WATCH_SOLUTION);
    }
}
