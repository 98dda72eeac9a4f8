/*
 * Handles the rename dialog's confirm button. It reads the name field, shows error dialog 142 when
 * CredentialValidator.isPinTooShort rejects the name, and otherwise passes the name and
 * description to the dialog's submitRename.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.account.CredentialValidator;
import calnenix.scene.dialog.DialogScene;

/** InputHandler for EditMapNameDialogScene: MapNameValidator. */
class MapNameValidator implements InputHandler {
   final EditMapNameDialogScene owner;

   MapNameValidator(EditMapNameDialogScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent evt, Sprite2 src) {
      String newName = owner.nameField.getText();
      // The early return sends nothing and leaves the dialog open for another try.
      if (CredentialValidator.isPinTooShort(newName)) {
         DialogScene.createErrorDialogById(142);
         return;
      }
      owner.submitRename(newName, owner.descriptionField.getText());
   }

}
