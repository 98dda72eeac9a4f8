package calnenix.scene.player;

import java.util.ArrayList;
import tbs.scene.widget.Sprite2;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import calnenix.scene.game.MarkupBuilder;

/**
 * List of integer choices backed by itemSelector; tapping an item selects its value, and toggle
 * selection lets a tap clear the current choice.
 */
public class NumberListScene extends PlayerListBase {

  public ArrayListSpriteModel<Integer> itemSelector;
  private final MarkupBuilder textBuilder = new MarkupBuilder();

  public NumberListScene(final ArrayList<Integer> list) {
    policyWidth = policyHeight = SizeSource.FROM_PARENT;
    layoutWeightX = layoutWeightY = 0;

    // create the new list
    populateList(list);

    // allow deselecting the selected item
    setToggleSelection(true);
  }

  /**
   * The list's model is replaced with a new one holding the given values in their original order.
   */
  private void populateList(final ArrayList<Integer> list) {
    // set the new model to the list
    this.itemSelector = new ArrayListSpriteModel<>();
    this.itemSelector.list.addAll(list);
    setModel(itemSelector);
  }

  @Override
  public Sprite2 createCell(Sprite2 sprite, int itemIndex, Object item) {
    // Cells are recycled: a sprite passed in is reused unchanged, and only a null one gets a new
    // NumberItem; its value is filled in by onLayoutChanged.
    if (sprite == null) {
      sprite = new NumberItem();
    }
    return sprite;
  }

  class NumberItem extends StyledSprite {

    /**
     * Starts at 0, the placeholder value, until the first layout reads boundItem.
     */
    Integer selectedValue = 0;

    // controls
    private final LabeledButton valueLabel;

    public NumberItem() {
      // set layout
      setLayout(new ColumnLayout());

      // setup environment
      platform.registerEffects(this.getSelectionOverlay());

      // by default item has width of 480px
      width.set(480.0f);
      // set orientations
      policyWidth = SizeSource.FROM_CHILDREN;
      policyHeight = SizeSource.FROM_PARENT;

      // by default use the small button controls
      valueLabel = new LabeledButton(platform.smallButtonStyle, "");
      valueLabel.policyWidth = SizeSource.FROM_ITSELF;
      // Each cell's button has its own listener bound to this cell and the enclosing list.
      valueLabel.setActionListener(new NumberItemClickListener(this, NumberListScene.this));

      // horizontal padding of half a line height
      valueLabel.padding.set(platform.halfLineHeight / 2.0f, 0.0f, platform.halfLineHeight / 2.0f, 0.0f);

      addChild(valueLabel);
      addChild(platform.createSeparator());
    }

    @Override
    public void onLayoutChanged() {
      // get and display the new value
      selectedValue = (Integer) boundItem;
      this.setFocusable(true);

      // One builder is shared by every cell, so it must be reset before each label is built.
      textBuilder.reset();
      // the empty model has index 0
      if (selectedValue == 0) {
        // A value of 0 shows the placeholder text and a symbol; any other value shows text 297, ":
        // " and the number, e.g. 5 becomes "<text>: 5".
        textBuilder.appendString(platform.getString(1189) + " ");
        textBuilder.appendChar((char) 0x281F);
      } else {
        textBuilder.appendText(297);
        textBuilder.appendString(": ");
        textBuilder.add(selectedValue.intValue());
      }

      valueLabel.setText(textBuilder.toString());
    }
  }

}
