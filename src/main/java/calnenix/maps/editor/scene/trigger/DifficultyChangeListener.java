package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.SelectionModel;
import app.scene.sprite.gui.ValueObserver;

/**
 * Loads the values of the picked difficulty into the tab and remembers
 * the selection.
 */
class DifficultyChangeListener implements ValueObserver {
  final DifficultyModifierScene.ModifierTab parent;
  final SelectionModel picker;

  DifficultyChangeListener(DifficultyModifierScene.ModifierTab tab, SelectionModel model) {
    this.parent = tab;
    this.picker = model;
  }

  @Override public void onValueChanged(Object value) {
    // The picker index is one ahead. Index 0 gives -1, which is both loaded and stored as
    // selectedIndex.
    int i = picker.getIndex() - 1;
    parent.loadValues(i);
    parent.dialog.selectedIndex = i;
  }
}
