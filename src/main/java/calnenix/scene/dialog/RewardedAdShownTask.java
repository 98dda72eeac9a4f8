/*
 * Runs after a rewarded ad has been shown: records timing on the scene, notifies it, saves the
 * current date and raises the logged player's counters.
 */
package calnenix.scene.dialog;

import calnenix.AdManager;
import calnenix.game.session.PlayerCounters;
import calnenix.game.session.SavedValues;

class RewardedAdShownTask implements Runnable {
    final RewardedAdDialogScene scene;

    RewardedAdShownTask(RewardedAdDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        // By Java precedence this is the elapsed milliseconds since startTime, shifted left 7
        // bits, then XORed with a fixed constant; it is set before onAdShown runs.
        scene.lastShownTime = System.currentTimeMillis() - scene.startTime << 7 ^ 0x7adfc89b61e94f5L;
        scene.onAdShown();

        SavedValues.saveDate(System.currentTimeMillis());

        // Per-SKU count under ad_shown_ plus the SKU enum name, starting from 0 when the counter
        // is absent.
        String key = "ad_shown_" + scene.sku.name();
        PlayerCounters counters = scene.canvas.loggedPlayer;
        counters.setCounter(key, counters.getIntCounter(key, 0) + 1, false);
        counters = scene.canvas.loggedPlayer;
        counters.setCounter(
                "rewarded_ad_shown",
                counters.getIntCounter("rewarded_ad_shown", 0) + 1,
                true
        );

        // Looked up under ecpm plus the allocation key for this network and rewarded video; a zero
        // or missing value skips the update below.
        float ecpm = scene.canvas.loggedPlayer.getFloatCounter(
                "ecpm" + AdManager.allocationKey(scene.adNetwork, AdManager.AdType.REWARDED_VIDEO),
                0.0f
        );
        if (ecpm > 0.0f) {
            counters = scene.canvas.loggedPlayer;
            // Adds one thousandth of that value per shown ad, so an ecpm of 4.0 adds 0.004 to
            // curr_ltv_by_ads.
            counters.setFloatCounter(
                    "curr_ltv_by_ads",
                    counters.getFloatCounter("curr_ltv_by_ads", 0.0f) + (ecpm * 0.001f),
                    true,
                    true
            );
        }
    }
}
