package calnenix.maps.editor.scene;

import app.scene.sprite.gui.ValueObserver;

/**
 * Keeps missionPicker in step when the mapList value changes.
 */
class SelectMissionRevertListener implements ValueObserver {
    final SelectMissionMapDialog dialog;

    SelectMissionRevertListener(SelectMissionMapDialog d) {
        dialog = d;
    }

    @Override
    public void onValueChanged(Object caller) {
        // mapList is one-based and the picker zero-based: value 1 selects index 0.
        dialog.missionPicker.setSelectedIndex(dialog.mapList.getModel().getValue() - 1);
    }
}
