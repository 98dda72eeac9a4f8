/*
 * Confirm handler for the unit-on-hex dialog. When the dialog's hex state is valid, it saves and
 * discards the dialog. Otherwise it pushes a confirmation dialog whose confirm button gets a
 * RemoveSpriteConfirmListener built from this handler, so the user decides whether to go on.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.ConstraintUnitOnHex;
import calnenix.maps.editor.sprite.trigger.EventListSprite;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Validates the hex selection before saving the rule. When invalid, asks
 * the user for confirmation first.
 */
class HexConstraintConfirmClickListener implements InputHandler {
  final EditConstraintUnitOnHexDialogScene dialog;
  final EventListSprite unitSprite;
  final ConstraintUnitOnHex constraint;

  HexConstraintConfirmClickListener(EditConstraintUnitOnHexDialogScene scene,
      EventListSprite sprite, ConstraintUnitOnHex hex) {
    this.dialog = scene;
    this.unitSprite = sprite;
    this.constraint = hex;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    if (dialog.hexState.isValid()) {
      dialog.saveValues();
      dialog.discard();
    } else {
      // Title and message come from the dialog's text table; the '#' in the message is replaced
      // with another text entry.
      ConfirmationDialogScene confirmation = new ConfirmationDialogScene(
          dialog.getText(1578),
          dialog.getText(1576).replace("#",
              dialog.getText(1537)));
      confirmation.confirmButton.addInputHandler(new RemoveSpriteConfirmListener(this, confirmation));
      SceneManager.pushScene(confirmation);
    }
  }
}
