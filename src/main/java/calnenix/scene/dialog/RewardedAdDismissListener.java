/*
 * Command callback that calls the rewarded-ad scene's claimReward only when the command succeeded;
 * a failed command grants nothing here.
 */
package calnenix.scene.dialog;

import calnenix.command.CommandListener;

class RewardedAdDismissListener implements CommandListener {
    final RewardedAdDialogScene scene;

    RewardedAdDismissListener(RewardedAdDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            scene.claimReward();
        }
    }
}
