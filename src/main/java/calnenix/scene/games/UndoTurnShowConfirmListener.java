/*
 * Pointer handler that replaces the undo-turn dialog with a confirmation dialog built from text
 * ids 1874 and 1003, whose confirm button is wired to an OpenShopAfterConfirmAction.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class UndoTurnShowConfirmListener implements InputHandler {

   final UndoTurnConfirmationDialogScene outer;

   UndoTurnShowConfirmListener(UndoTurnConfirmationDialogScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.discard();
      ConfirmationDialogScene dialog = new ConfirmationDialogScene(1874, 1003);
      // The action gets both this listener and the dialog, and is set before the dialog is pushed.
      dialog.confirmButton.setActionListener(new OpenShopAfterConfirmAction(this, dialog));
      SceneManager.pushScene(dialog);
   }
}
