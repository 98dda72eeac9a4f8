/*
 * Builds one row per slot for the first raceCount slots, each with a numbered label, a lock
 * checkbox and a race select box. Each row is tied to that slot's RaceLock in the working list,
 * which is copied from the map when the panel is built. The select box of a slot is enabled only
 * while that slot is locked. MapRaceSelectorTouchArea lays out the rows three children wide.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.SelectionModel;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Race;
import calnenix.map.BattleMap;
import calnenix.map.RaceLockList;
import calnenix.map.RaceLock;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Edits go to raceSettings. map.raceLocks is assigned from it only in saveRaces.
 */
public class MapRaceSelectorDialogScene extends ConfirmationDialogScene {
  private RaceLockList raceSettings = new RaceLockList();
  private final BattleMap map;
  private final int raceCount;
  
  public MapRaceSelectorDialogScene(BattleMap mapInfo, int maxRaceCount) {
    map = mapInfo;
    raceCount = maxRaceCount;
    title = app.getText(1046);
    confirmButton.setActionListener(new MapRaceSelectorCloseAction(this));
  }
  
  private Sprite2 createPanel() {
    Sprite2 panel = new Sprite2();
    // Refilled from the map each time the panel is built, so earlier unsaved edits are not carried
    // over.
    raceSettings.setRaceLocks(map.raceLocks.getAllRaceLocks());
    // raceCount must not exceed the number of slots in raceSettings or map.raceLocks.
    for (int slotIndex = 0; slotIndex < raceCount; slotIndex++) {
      final RaceLock slotLock = raceSettings.slots[slotIndex];
      final String label = app.getText(383) + " " + (slotIndex + 1);
      
      SelectBox raceSelect = app.createRaceSelectBox(this, Race.DEFAULT_ORDER, true, map.theme.paletteFor(slotIndex));
      SelectionModel raceModel = raceSelect.getModel();
      Race selectedIndex = map.raceLocks.slots[slotIndex].race;
      raceModel.setValue(selectedIndex);
      raceModel.setWrapping(true);
      raceModel.addListener(new MapRaceSelectorModelBinder(this, slotLock));
      // A slot that is not locked starts with its race select box disabled.
      raceSelect.enabled.set(slotLock.locked);
      LabeledButton checkbox = app.createCheckbox(this, "");
      checkbox.setSelected(slotLock.locked);
      // The action gets the lock, the checkbox and the select box, so toggling can update the lock
      // and the box together.
      checkbox.setActionListener(new MapRaceSelectorCheckAction(this, slotLock, checkbox, raceSelect));
      
      panel.addChild(app.createLabel(app.formatLabel(label)));
      panel.addChild(checkbox);
      panel.addChild(raceSelect);
    }
    // Three matches the three children added per slot: label, checkbox and select box.
    final int columnSpan = 3;
    final int rowSpan = 0;
    panel.setLayout(new MapRaceSelectorTouchArea(this, columnSpan, rowSpan, app.spaceWidth, app.columnSpacing));
    return panel;
  }
  
  @Override
  protected void initContent() {
    super.initContent();
    Sprite2 sceneContent = createPanel();
    Sprite2 content = frame.getContentPanel();
    content.addChild(sceneContent);
  }
  
  protected void saveRaces() {
    // The only write back to the map; until it runs, the map's race locks are untouched.
    map.raceLocks.setRaceLocks(raceSettings.getAllRaceLocks());
  }
}
