/*
 * Dialog with a list box of map slots and a select button, both created in buildContent. List
 * changes go to SelectMissionSlotListener and the button goes to SelectMissionCloseListener; both
 * hold this dialog. Building the content also asks the developer options dialog to load slot 0.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.scene.menu.support.MenuDialogScene;

/**
 * A dialog scene that lets the user select a mission map.
 *
 */
public class SelectMissionMapDialog extends MenuDialogScene {

	SelectBox mapList;
	private LabeledButton selectButton;
	final DeveloperMapOptionsDialog developerDialog;

	SelectMissionMapDialog(DeveloperMapOptionsDialog developerDialog) {
		this.developerDialog = developerDialog;
		this.title = uiFactory.getText(1047);
		setShowCloseButton(false);
	}

	@Override
	public void buildContent() {
		super.buildContent();

		mapList = uiFactory.createListBox(this);
		mapList.setTitleLabel(new WrappedLabel(uiFactory.warningIcon, getText(453)));
		mapList.setRange(1, 30, 1);
		mapList.getModel().addListener(new SelectMissionSlotListener(this));
		selectButton = uiFactory.createLabelButton(this, getText(484), new SelectMissionCloseListener(this));

		frame.getBody().addChild(mapList);
		frame.getBody().addChild(selectButton);
		
		// This runs after the list and button are attached, so slot 0 is loaded each time the
		// content is built, before the user picks anything.
		developerDialog.loadMapSlot(0);
	}
}
