/*
 * When run, records one shown MyTarget interstitial on the logged player's counters. It saves the
 * current time through SavedValues and increments both the MyTarget and the shared interstitial
 * counts. When a positive eCPM is stored for this network, it adds a thousandth of that eCPM to
 * the running ad LTV total.
 */
package calnenix;

import calnenix.game.session.SavedValues;

class MyTargetInterstitialTask implements Runnable {

    /**
     * @param manager the manager to set
     */
    MyTargetInterstitialTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        SavedValues.saveDate(System.currentTimeMillis());
        manager.canvas.loggedPlayer.setCounter("mytarget_interstitial", manager.canvas.loggedPlayer.getIntCounter("mytarget_interstitial", 0) + 1, false);
        float safeEcpm = manager.canvas.loggedPlayer.getFloatCounter("ecpmmytarget_interstitial_ads_allocation", 0.0f);
        // A missing or zero eCPM reads as 0 and leaves curr_ltv_by_ads untouched.
        if (safeEcpm > 0.0f) {
            // One impression is worth eCPM/1000, so a stored 1.2 adds 0.0012 to the running total.
            manager.canvas.loggedPlayer.setFloatCounter("curr_ltv_by_ads", safeEcpm * 0.001f + manager.canvas.loggedPlayer.getFloatCounter("curr_ltv_by_ads", 0.0f), true, true);
        }
        manager.canvas.loggedPlayer.setCounter("any_interstitial", manager.canvas.loggedPlayer.getIntCounter("any_interstitial", 0) + 1, true);
    }
    /**
     * Supplies the canvas whose logged player holds every counter touched here.
     */
    final AdManager manager;
}
