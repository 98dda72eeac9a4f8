/*
 * Toggle listener for the outer push notification scene. Turning the master toggle on enables the
 * chat, game and invite checkboxes and every per-type checkbox; turning it off disables them all.
 */
package calnenix.scene.player;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.LabeledButton;

class PushNotificationToggleListener implements app.scene.sprite.gui.ToggleListener {
  final PushNotificationScene outer;

  PushNotificationToggleListener(final PushNotificationScene outerContext) {
    this.outer = outerContext;
  }

  @Override
  public void onToggle(ButtonSprite owner, boolean toggled) {
    outer.chatCheckbox.enabled.set(toggled);
    outer.gameCheckbox.enabled.set(toggled);
    outer.inviteCheckbox.enabled.set(toggled);
    for (LabeledButton typeCheckbox : outer.typeCheckboxes) {
      typeCheckbox.enabled.set(toggled);
    }
  }
}
