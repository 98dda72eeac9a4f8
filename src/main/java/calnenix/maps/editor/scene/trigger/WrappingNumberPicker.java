/*
 * Range model that skips the index just after the human player's index, wrapping past the end, and
 * shows index 0 as a text.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.IntRangeModel;

/**
 * Number model with wrap-around that skips the default index and shows a
 * text for index 0.
 */
class WrappingNumberPicker extends IntRangeModel {
  final DifficultyModifierScene.DifficultyValuesTab parent;

  WrappingNumberPicker(DifficultyModifierScene.DifficultyValuesTab tab, int min, int max, int value) {
    super(min, max, value);
    this.parent = tab;
  }

  @Override public void selectIndex(int index) {
    // Example: with humanIndex 1 and 3 players, selecting 2 moves to 3; with humanIndex 2,
    // selecting 3 becomes 4 % 4 = 0.
    if (index == parent.dialog.modifiers.humanIndex + 1) {
      index++;
      index %= parent.dialog.modifiers.players.length + 1;
    }
    super.selectIndex(index);
  }

  @Override public Object getValue() {
    int index = getIndex();
    if (index == 0)
      return parent.dialog.getText(1894);
    return index;
  }
}
