/*
 * Responds to pointer input on a dialog button by discarding the more-buttons dialog, then
 * enqueuing text 413 from the game in the default message overlay, without reading the event
 * details.
 */
package calnenix.game.session;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.dialog.MoreButtonsDialogScene;

class MoreButtonsInfoListenerAlt implements InputHandler {

    final Game outer;
    final MoreButtonsDialogScene dialog;

    MoreButtonsInfoListenerAlt( Game outer, MoreButtonsDialogScene dialog ) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onInput( PointerEvent event, Sprite2 button ) {
        dialog.discard();
        MessageOverlay.enqueueDefault( outer.getText( 413 ) );
    }
}
