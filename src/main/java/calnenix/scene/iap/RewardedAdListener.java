/*
 * Handles the confirm button of the rewarded-ad prompt by discarding that prompt, then showing the
 * rewarded ad dialog for the rewarded video item.
 */
package calnenix.scene.iap;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.RewardedAdDialogScene;

class RewardedAdListener implements InputHandler {

    final ProductClickListener owner;
    final ConfirmationDialogScene confirmDialog;

    RewardedAdListener(ProductClickListener pcl, ConfirmationDialogScene dialog) {
        this.owner = pcl;
        this.confirmDialog = dialog;
    }

    @Override
    public void onInput(PointerEvent i, Sprite2 s) {
        confirmDialog.discard();
        RewardedAdDialogScene.show(null, ShopItem2.REWARDED_VIDEO_FOR_UNICOINS);
    }

}
