package calnenix.maps.editor.scene;

import app.scene.sprite.gui.ValueObserver;

/**
 * Loads the mission map of the picked mapList value into the editor.
 */
class SelectMissionSlotListener implements ValueObserver {
    final SelectMissionMapDialog dialog;

    SelectMissionSlotListener(SelectMissionMapDialog d) {
        dialog = d;
    }

    @Override
    public void onValueChanged(Object caller) {
        // mapList is one-based and the mission slots zero-based: value 1 loads slot 0.
        dialog.developerDialog.loadMapSlot(dialog.mapList.getModel().getIndex() - 1);
    }
}
