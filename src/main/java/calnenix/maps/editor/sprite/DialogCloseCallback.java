/*
 * Closes the owning rename dialog only when its save command reports success; on failure the
 * dialog stays open with its fields as entered.
 */
package calnenix.maps.editor.sprite;

import calnenix.command.CommandListener;

/** Command listener for EditMapNameDialogScene: DialogCloseCallback. */
class DialogCloseCallback implements CommandListener {
   final EditMapNameDialogScene owner;

   DialogCloseCallback(EditMapNameDialogScene owner) {
      this.owner = owner;
   }

   @Override
   public void onComplete(boolean succeeded) {
      if (succeeded) {
         owner.discard();
      }
   }

}
