/*
 * Passes the consent toggle's new state to the consent manager; unlike the other toggles, it
 * writes nothing to settings and calls no save.
 */
package calnenix.scene.menu.shared;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;
import calnenix.ConsentManager;

class ServiceToggleListener implements ToggleListener {
    final OptionsMenuPanel panel;

    ServiceToggleListener(OptionsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean state) {
        ConsentManager.getInstance().applyConsent(state);
    }
}
