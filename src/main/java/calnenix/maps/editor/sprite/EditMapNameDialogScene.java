package calnenix.maps.editor.sprite;

import app.scene.sprite.gui.TextInputField;
import tbs.scene.widget.Sprite2;
import calnenix.city.view.GameMap;
import calnenix.command.ServerCommand;
import calnenix.net.map.MapSaveRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Dialog for editing a map's name and description. Confirming saves the map
 * and closes the dialog when the save succeeds.
 */
public class EditMapNameDialogScene extends ConfirmationDialogScene {

   private final GameMap map;

   /** Name and description inputs. */
   TextInputField nameField;

   TextInputField descriptionField;

   /**
    * The map must have info set, because buildLayout reads map.info.name.
    */
   public EditMapNameDialogScene(GameMap map) {
      this.map = map;
   }

   /** Saves the map with the given name and description. */
   final void submitRename(String name, String description) {
      // The dialog stays open until the save reports success. DialogCloseCallback then discards
      // it.
      ServerCommand cmd = new MapSaveRequest(map, name,
            description);
      cmd.addListener(new DialogCloseCallback(this));
      cmd.showOrSend();
   }

   @Override
   protected void createContent() {
      title = getText(273);
      message = "";

      // Validate the name before saving.
      confirmButton.setActionListener(new MapNameValidator(this));

      super.createContent();

      // The name is capped at 32 characters. The description is prefilled from the map tags and
      // capped at 254.
      nameField = createField(744,
            map.info.name, 32);
      descriptionField = createField(
            678, map.getTags(), 254);

      // Lay out the name and description fields in the dialog body.
      Sprite2 body = frame.getContent();
      body.getLayout().minWidth = 720f;
      body.addSpacing(uiContext.sectionGap);
      body.add(nameField.getLabel());
      body.add(nameField);
      body.addSpacing(uiContext.fieldGap);
      body.add(descriptionField.getLabel());
      body.add(descriptionField);
      body.addSpacing(uiContext.sectionGap);
   }

   /**
    * Builds a labelled field that stretches horizontally, with input type 0 and the given length
    * cap. The label's string id also titles the editor.
    */
   private TextInputField createField(int labelId, String text, int maxLength) {
      TextInputField field = uiContext.createTextField();
      field.setLabel(uiContext
            .createLabel(uiContext.getString(labelId)));
      field.layoutWeightX = 1f;
      field.setText(text);
      field.setInputTypeCode(0);
      field.startEditor(uiContext.getText(labelId), maxLength);
      return field;
   }

}
