package calnenix.maps.editor.sprite.trigger;

import app.scene.sprite.gui.ValueObserver;

/**
 * Updates the item's {@link Mission.Difficulty} when a new option is
 * selected.
 */
class DifficultyChangeListener implements ValueObserver {
    final DifficultyPanel.ItemRow row;

    DifficultyChangeListener(DifficultyPanel.ItemRow row) {
        this.row = row;
    }

    @Override
    public void onValueChanged(Object object) {
        // Choosing None passes a null difficulty to the item, which storeDefinitions then files
        // last.
        DifficultyPanel.DifficultyOption value = (DifficultyPanel.DifficultyOption) object;
        row.item.setDifficulty(value.getDifficulty());
    }
}
