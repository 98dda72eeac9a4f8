/*
 * Back-button handler for the in-game scene that undoes the innermost open state first: the chat
 * panel, then a unit selection, then the first dismissible button panel.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.game.session.BoardPosition;

class BackButtonAction implements InputHandler {

    final InGameScene scene;

    BackButtonAction(InGameScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        if (scene.game.inChat) {
            scene.actionPanel.hideChatPanel();
        } else if (scene.game.selectedUnitCoord != BoardPosition.INVALID) {
            scene.game.clearSelection();
        } else if (scene.game.gameButtons == null || !scene.game.gameButtons.dismissFirstPanel()) {
            scene.game.saveIfNeeded();
            scene.discard();
        }
    }

}
