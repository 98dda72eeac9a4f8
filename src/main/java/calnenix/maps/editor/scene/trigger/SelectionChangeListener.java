package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.UnitData;

/**
 * When the icon-size selector changes, stores the new size on the editor and redraws the button's
 * unit icon at that size.
 */
class SelectionChangeListener
  implements ValueObserver
{
  final EditActionOrConstraintDialogScene outer;
  final SelectBox selector;
  final LabeledButton item;
  
  SelectionChangeListener(EditActionOrConstraintDialogScene scene, SelectBox selectBox, LabeledButton button)
  {
    outer = scene;
    selector = selectBox;
    item = button;
  }
  
  @Override
  public void onValueChanged(Object value)
  {
    int newValue = selector.getModel().getIndex() - 1;
    // Index 0 gives -1 and leaves iconSize unchanged; index 3 gives 2.
    if (newValue >= 0) {
      outer.iconSize = newValue;
    }
    // The icon is redrawn even when the size stayed the same.
    UnitData u = (UnitData)item.getUserTag();
    outer.addUnitIcon(item, u);
  }
}
