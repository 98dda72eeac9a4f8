/*
 * Handles a press of the account settings control on a profile tab. It first clears the tab's list
 * selection by setting index -1, then opens the account scene with no edit action.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class AccountSettingsListener implements InputHandler {

    final PlayerProfileScene.BaseProfileTab owner;

    AccountSettingsListener(PlayerProfileScene.BaseProfileTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.contentPanel.getModel().setSelectedIndex(-1);
        PlayerAccountScene.open(PlayerAccountScene.EditAction.NONE);
    }

}
