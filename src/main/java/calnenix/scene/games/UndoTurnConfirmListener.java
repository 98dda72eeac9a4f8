/*
 * Pointer handler that discards the undo-turn dialog, removes its recorded previousScene when
 * there is one, and then calls showUndoRequest on the dialog.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class UndoTurnConfirmListener implements InputHandler {

   final UndoTurnConfirmationDialogScene outer;

   UndoTurnConfirmListener(UndoTurnConfirmationDialogScene outer) {
      this.outer = outer;
   }

   @Override
   public void onInput(PointerEvent event, Sprite2 source) {
      outer.discard();
      // A null previousScene skips removal, and the undo request is shown either way.
      if (outer.previousScene != null) {
         SceneManager.removeOptionalScene(outer.previousScene);
      }
      outer.showUndoRequest();
   }
}
