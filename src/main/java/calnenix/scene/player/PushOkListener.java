/*
 * OK handler for the push-notification scene. It saves the settings first, then discards the
 * scene.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PushOkListener implements InputHandler {

    final PushNotificationScene owner;

    PushOkListener(PushNotificationScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.saveSettings();
        owner.discard();
    }

}
