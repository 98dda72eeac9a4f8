/*
 * Loads every storage slot into its own BattleMap in the constructor: four slots when the logged
 * player has right 256, and two otherwise. buildSlots runs from initContent and shows each slot as
 * a row with a 120 by 120 preview and a button captioned with the slot's date. A click pushes a
 * confirmation whose action receives this scene and the slot index, then discards this menu.
 * Players without the right also get a highlighted upgrade link.
 */
package calnenix.maps.editor.scene;

import java.text.DateFormat;
import java.util.Date;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameMode;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.map.BattleMap;
import calnenix.map.MapStorage;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.menu.support.MenuDialogScene;

/**
 * Lists the storage slots with a preview each. With confirmOverwrite a click confirms an overwrite,
 * otherwise it confirms a load.
 */
public class MapSlotMenuDialogScene extends MenuDialogScene {
  private boolean confirmOverwrite;
  BattleMap map;
  MapStorage mapDefinitions;
  private int slotCount;
  private BattleMap[] slots;
    
  public MapSlotMenuDialogScene(String title, boolean confirm, BattleMap targetMap, MapStorage storage) {
    super(title, null);
    confirmOverwrite = confirm;
    map = targetMap;
    mapDefinitions = storage;
    // The same rights check in buildSlots decides whether the upgrade link is shown.
    slotCount = canvas.loggedPlayer.hasRights(256L) ? 4 : 2;
    slots = new BattleMap[slotCount];
    // Slots are read once here; buildSlots uses these copies and does not read storage again.
    for (int slot = 0; slot < slotCount; ++slot) {
      BattleMap loadedMap = new BattleMap();
      storage.loadSlot(loadedMap, slot);
      slots[slot] = loadedMap;
    }
  }
  
  private void confirmLoadSlot(int slotIndex) {
    MapSlotLoadAction onConfirm = new MapSlotLoadAction(this, slotIndex);
    String title = app.getText(671);
    String message = app.getText(684);
    ConfirmationDialogScene dialog = new ConfirmationDialogScene(title, message);
    dialog.confirmButton.setActionListener(onConfirm);
    SceneManager.pushScene(dialog);
  }
  
  private void confirmOverwriteSlot(int slotIndex) {
    MapSlotOverwriteAction onConfirm = new MapSlotOverwriteAction(this, slotIndex);
    String title = app.getText(672);
    String message = app.getText(685);
    ConfirmationDialogScene dialog = new ConfirmationDialogScene(title, message);
    dialog.confirmButton.setActionListener(onConfirm);
    SceneManager.pushScene(dialog);
  }
  
  private void confirmSlotAction(int slotIndex) {
    if (confirmOverwrite) {
      confirmOverwriteSlot(slotIndex);
    } else {
      confirmLoadSlot(slotIndex);
    }
  }

  @Override
  public void initContent() {
    buildSlots();
    super.initContent();
  }

  public void buildSlots() {
    for (int slot = 0; slot < slotCount; ++slot) {
      Date time = slots[slot].getDate();
      // Short date and time format for the default locale.
      DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
      String caption = time != null? formatter.format(time) : getText(1904);
      // An empty slot, one with no date, is captioned with text 1904; it is clickable only in
      // overwrite mode, since there is nothing to load from it.
      boolean enabled = confirmOverwrite || time != null;
      Sprite2 menuButton = addTextButton(caption, enabled? new SlotClickAction(slot) : null);
      menuButton.setAnchors(tbs.scene.widget.Alignment.MIN, tbs.scene.widget.Alignment.MIN);
      menuButton.width.setMin(app.unitSize * 9f);
      menuButton.revalidateLater();

      GameMap previewMap = new GameMap(new MapInfo());
      // The preview shows a GameMap copy of the slot's map.
      previewMap.copyFrom(slots[slot]);
      
      MapDetailsScene preview = new MapDetailsScene(this, GameMode.ONLINE);
      preview.setMap(previewMap);
      preview.setSize(120.0F, 120.0F);
      preview.resetLayoutState();
      
      Sprite2 slotSprite = new Sprite2(new LinearLayout());
      slotSprite.addChild(preview);
      slotSprite.addSpring();
      slotSprite.addChild(menuButton);
      content.addChild(slotSprite);
    }
    if (!canvas.loggedPlayer.hasRights(256L)) {
      LabeledButton upgradeLink = addLabelledButton(418, 1008, new MapSlotUpgradeAction(this));
      app.setHighlighted(upgradeLink, true);
    }
  }
  
  private class SlotClickAction implements InputHandler {
    private final int slotIndex;
    
    SlotClickAction(int index) {
      slotIndex = index;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
      // The confirmation is pushed first and this menu is then discarded; the confirm action still
      // holds this scene and the chosen index.
      confirmSlotAction(slotIndex);
      discard();
    }
  }
}
