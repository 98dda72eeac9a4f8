/*
 * Shows terrain types 1 through 17, each with a preview actor fitted to 64 units and the count
 * that BattleMap.SizeTracker reports for it. They are laid out three to a line in a column, which
 * gives six lines with two entries on the last.
 */
package calnenix.maps.editor.scene;

import java.util.ArrayList;
import java.util.List;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LinearLayout;
import tbs.scene.widget.Sprite2;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.city.view.TerrainType;
import calnenix.map.BattleMap;
import calnenix.map.MapTheme;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.TerrainPreviewActor;

public class MapSizeDialogScene extends DialogScene {
  private BattleMap.SizeTracker sizeSource;
  private MapTheme editorContext;

  public MapSizeDialogScene(BattleMap.SizeTracker source, MapTheme context) {
    super(1427, -1);
    sizeSource = source;
    editorContext = context;
  }

  /**
   * Left-pads to three characters: 5 becomes "  5", 42 becomes " 42", and 1234 stays "1234".
   */
  private String formatSize(int size) {
    String value = Integer.toString(size);
    if (value.length() == 1) {
      return "  " + value;
    } else if (value.length() == 2) {
      return " " + value;
    } else {
      return value;
    }
  }

  @Override
  public void initContent() {
    super.initContent();
    int columns = 3;
    byte type = 1;
    int index = 0;
    Sprite2 grid = new Sprite2(new ColumnLayout());
    Sprite2 line = new Sprite2(new LinearLayout());
    final List<Sprite2> models = new ArrayList<Sprite2>();
    while (type <= 17) {
      // A full line is added to the grid only when the next entry starts: types 1 to 3 form line
      // one, and type 4 triggers its flush.
      if (index >= columns) {
        grid.addChild(line);
        grid.addVerticalSpace(app.rowSpacing);
        line = new Sprite2(new LinearLayout());
        index = 0;
      } else if (index != 0) {
        line.addHorizontalSpace(app.spaceWidth);
      }
      TerrainPreviewActor actor = new TerrainPreviewActor(editorContext, new TerrainType(type));
      models.add(actor);
      int count = sizeSource.getCount(type);
      SingleLineLabel label = app.createTextLabel(formatSize(count));
      // The factory's label is 0x0: size it to its own text (width 0 = the text's width).
      label.setTextWithWidth(label.getText(), 0);
      actor.validate();
      label.validate();
      // Fitted after validate, so the actor has its measured size before being scaled to 64 units.
      actor.fitInside(64.0F);
      line.addChild(actor);
      line.addHorizontalSpace(app.spaceWidth);
      line.addChild(label);
      index++;
      type++;
    }
    // The last line, types 16 and 17, is never flushed inside the loop, so it is added here.
    grid.addChild(line);
    Sprite2 content = frame.getContentPanel();
    content.addChild(grid);
  }
}
