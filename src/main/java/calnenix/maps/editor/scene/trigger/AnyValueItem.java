/*
 * Integer range model for a picker whose first entry, index 0, reads "Any"; every other index
 * shows the superclass text.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.IntRangeModel;

class AnyValueItem
  extends IntRangeModel
{
  final EditActionOrConstraintDialogScene scene;
  
  AnyValueItem(EditActionOrConstraintDialogScene scene, int start, int end, int defaultValue)
  {
    super(start, end, defaultValue);
    this.scene = scene;
  }
  
  @Override
  public String getText()
  {
    if (getIndex() == 0) {
      return "Any";
    }
    return super.getText();
  }
}
