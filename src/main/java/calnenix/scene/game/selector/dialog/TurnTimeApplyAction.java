/*
 * Input handler bound to one turn-time value. On input, it closes the dialog. Only when a menu was
 * given does it write that value into the settings' timeLimit and refresh the menu.
 */
package calnenix.scene.game.selector.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.Refreshable;
import tbs.scene.widget.Sprite2;

import calnenix.net.command.OnlineGameSettings;

class TurnTimeApplyAction implements InputHandler {

    final SelectTurnTimeDialogScene scene;
    final Refreshable menu;
    final OnlineGameSettings turnTimeSetting;
    final int turnTime;

    TurnTimeApplyAction( SelectTurnTimeDialogScene scene, Refreshable menu, OnlineGameSettings turnTimeSetting, int turnTime ) {
        this.scene = scene;
        this.menu = menu;
        this.turnTimeSetting = turnTimeSetting;
        this.turnTime = turnTime;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        scene.discard();
        // With a null menu, the dialog still closes but timeLimit is left unchanged.
        final Refreshable m = menu;
        if (m != null) {
            turnTimeSetting.timeLimit = turnTime;
            m.refresh();
        }
    }
}
