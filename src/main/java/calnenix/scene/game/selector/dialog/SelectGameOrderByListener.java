/*
 * Click handler bound to one sort-order button. It closes the order dialog, then reports that
 * button's order to the observer if one was given.
 */
package calnenix.scene.game.selector.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Sprite2;
import calnenix.scene.games.OpenGameSettings;

class SelectGameOrderByListener implements InputHandler {

   final SelectGameOrderByDialogScene dialog;
   final ValueObserver<OpenGameSettings.SortOrder> callback;
   final OpenGameSettings.SortOrder order;

   SelectGameOrderByListener(SelectGameOrderByDialogScene dialog, ValueObserver<OpenGameSettings.SortOrder> callback, OpenGameSettings.SortOrder order) {
      this.dialog = dialog;
      this.callback = callback;
      this.order = order;
   }

   @Override
   public void onInput(PointerEvent e, Sprite2 sprite) {
      // The dialog is discarded before the callback runs, and it is discarded even when there is
      // no callback.
      dialog.discard();
      if (callback != null) {
         callback.onValueChanged(order);
      }
   }
}
