package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class NumberItemClickListener implements InputHandler {

  final NumberListScene.NumberItem item;
  final NumberListScene owner;

  NumberItemClickListener(NumberListScene.NumberItem NumberItem, NumberListScene NumberListScene) {
    this.item = NumberItem;
    this.owner = NumberListScene;
  }

  @Override
  public void onInput(PointerEvent e, Sprite2 owner) {
    // if already selected and in toggle mode, deselect
    Integer selected = this.owner.itemSelector.getSelectedItem();
    if (this.owner.isToggleSelection()) {
      // The reference test treats two nulls as equal, and equals() is still needed because boxed
      // Integers outside the small-value cache are distinct objects.
      if ((selected == item.selectedValue) || (selected != null && selected.equals(item.selectedValue))) {
        // select the empty model
        this.owner.itemSelector.setSelectedIndex(-1);
      }
    }
    // select the appropriate item from the model
    this.owner.itemSelector.selectItem(item.selectedValue);
  }
}
