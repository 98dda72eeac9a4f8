/*
 * Toggle handler for hiding the special offer banner: selecting stores the offer's expiry time in
 * milliseconds in the HideSpecialIapOfferBannerUntilMillis counter, deselecting stores 0.
 */
package calnenix.scene.iap;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class SpecialOfferBannerListener implements ToggleListener {
    final SpecialIapOfferDialogScene owner;

    SpecialOfferBannerListener(SpecialIapOfferDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean selected) {
        if (selected) {
            owner.canvas.loggedPlayer.getCounters().put("HideSpecialIapOfferBannerUntilMillis",
                    owner.offer.getExpiryDate().getTime());
        } else {
            owner.canvas.loggedPlayer.getCounters().put("HideSpecialIapOfferBannerUntilMillis", 0);
        }
        // Saved in both cases, so the stored value is kept after this call.
        owner.canvas.loggedPlayer.saveCounters();
    }
}
