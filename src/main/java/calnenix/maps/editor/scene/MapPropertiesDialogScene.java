/*
 * Edits a map's name, notes, player count, credit settings and size, and holds two option buttons
 * for defeat mode and race locks. createPanel builds every field during initContent, and
 * loadFromMap then fills them from the map. saveToMap writes them back in the same index form. A
 * player count change is applied only when hasNoPlayer allows it, while the other values are
 * written either way.
 */
package calnenix.maps.editor.scene;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.TextInputField;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.map.BattleMap;
import calnenix.map.MapProperties;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;

public class MapPropertiesDialogScene extends ConfirmationDialogScene {
  SelectBox themeSelector;
  private SelectBox rowsSelector, raceCountSelector, widthSelector, heightSelector;
  LabeledButton firstOptionCheckbox, secondOptionCheckbox;
  private TextInputField nameField, descriptionField;
  final MapEditSprite mapSprite;
  
  public MapPropertiesDialogScene(MapEditSprite mapView) {
    mapSprite = mapView;
    MapProperties map = mapView.getMap();
    // An unnamed map gets the plain title; a named map gets a label followed by its name.
    if (map.getName().length() == 0) {
      title = app.getText(681);
    } else {
      title = app.getLabelText(260) + map.getName();
    }
    confirmButton.setActionListener(new MapPropertiesCloseAction(this));
  }
  
  private void loadFromMap() {
    BattleMap map = mapSprite.getMap();
    nameField.setText(map.name);
    descriptionField.setText(map.notes);
    // Each selector is positioned by passing the stored field as the list index, and saveToMap
    // stores getIndex() back, so both directions use index form.
    themeSelector.getModel().selectIndex(map.maxPlayers);
    rowsSelector.getModel().selectIndex(map.creditsPerBase);
    raceCountSelector.getModel().selectIndex(map.creditsAtStart);
    widthSelector.getModel().selectIndex(map.getColumns());
    heightSelector.getModel().selectIndex(map.getRows());
  }
  
  final void saveToMap() {
    BattleMap map = mapSprite.getMap();
    // Name and notes are written before the player-count check, so they are kept even if that
    // check fails.
    map.name = nameField.getText();
    map.notes = descriptionField.getText();
    // The selected player count is applied only when hasNoPlayer accepts it; otherwise an error
    // dialog is pushed and the count stays unchanged.
    if (map.hasNoPlayer(themeSelector.getModel().getIndex())) {
      map.setPlayerCount(themeSelector.getModel().getIndex());
    } else {
      DialogScene.createErrorDialogById(1579);
    }
    // These run whatever the player-count outcome, so credits and size are still saved after the
    // error dialog.
    map.creditsPerBase = rowsSelector.getModel().getIndex();
    map.creditsAtStart = raceCountSelector.getModel().getIndex();
    // Width and height go in one resize call with both indices.
    map.resize(widthSelector.getModel().getIndex(), heightSelector.getModel().getIndex());
  }
  
  private Sprite2 createPanel() {
    nameField = app.createTextField();
    nameField.policyWidth = SizeSource.FIXED;
    nameField.startEditor(getText(260) + " " + getText(134), 32);
    descriptionField = app.createTextField();
    descriptionField.policyWidth = SizeSource.FIXED;
    descriptionField.startEditor(getText(260) + " " + getText(678), 254);
    // The two option buttons must exist before the panel adds them below.
    buildFirstOption();
    buildSecondOption();
    themeSelector = app.createSelectBox(this);
    themeSelector.setIntItems(MapProperties.allowedPlayerCounts);
    // The listener receives this scene, so changing the player count can act on the dialog.
    themeSelector.getModel().addListener(new MapPropertiesTerrainLabelUpdater(this));
    rowsSelector = app.createSelectBox(this);
    rowsSelector.setIntItems(MapProperties.creditOptions);
    raceCountSelector = app.createSelectBox(this);
    // Covers 0 to 2500 in steps of 50.
    raceCountSelector.setRange(0, 2500, 50);
    widthSelector = app.createSelectBox(this);
    widthSelector.setRange(10, 30, 2);
    // Wrapping is turned off for both size selectors, which each cover 10 to 30 in steps of 2.
    widthSelector.getModel().setWrapping(false);
    heightSelector = app.createSelectBox(this);
    heightSelector.setRange(10, 30, 2);
    heightSelector.getModel().setWrapping(false);
    
    Sprite2 panel = new Sprite2();
    panel.addChild(app.createLabel(app.getLabelText(134)));
    panel.addChild(nameField).addVerticalSpace(app.rowSpacing);
    ButtonSprite item = app.createLabel(app.formatLabel(getText(678) + " \u2855"));
    // The description's label is clickable and opens MapPropertiesInfoAction with this scene.
    item.setActionListener(new MapPropertiesInfoAction(this));
    panel.addChild(item);
    panel.addChild(descriptionField).addVerticalSpace(app.rowSpacing);
    panel.addChild(app.createLabel(app.getLabelText(456)));
    panel.addChild(firstOptionCheckbox).addVerticalSpace(app.rowSpacing);
    panel.addChild(app.createLabel(app.getLabelText(675)));
    panel.addChild(themeSelector).addVerticalSpace(app.rowSpacing);
    panel.addChild(app.createLabel(app.getLabelText(1046)));
    panel.addChild(secondOptionCheckbox).addVerticalSpace(app.rowSpacing);
    panel.addChild(app.createLabel(app.getLabelText(180)));
    panel.addChild(rowsSelector).addVerticalSpace(app.rowSpacing);
    panel.addChild(app.createLabel(app.getLabelText(296)));
    panel.addChild(raceCountSelector).addVerticalSpace(app.rowSpacing);
    panel.addChild(app.createLabel(app.getLabelText(679)));
    panel.addChild(widthSelector).addVerticalSpace(app.rowSpacing);
    panel.addChild(app.createLabel(app.getLabelText(680)));
    panel.addChild(heightSelector).addVerticalSpace(app.rowSpacing);
    
    LayoutBase panelLayout = new ColumnLayout(app.columnSpacing);
    panelLayout.setFillY(true);
    panel.setLayout(panelLayout);
    return panel;
  }
  
  private void buildFirstOption() {
    BattleMap map = mapSprite.getMap();
    // The caption is the current defeat mode's display name; the action receives this scene and
    // the map.
    firstOptionCheckbox = app.createOptionButton(this, map.getDefeatMode().getDisplayName(), new MapPropertiesDefeatModeAction(this, map));
  }
  
  private void buildSecondOption() {
    BattleMap map = mapSprite.getMap();
    // The caption depends on maxPlayers and theme as they stand when the dialog is built.
    secondOptionCheckbox = app.createOptionButton(this, map.raceLocks.describeOrBlank(map.maxPlayers, map.theme), new MapPropertiesRaceSelectAction(this, map));
  }
  
  @Override
  protected void initContent() {
    super.initContent();
    Sprite2 sprite = createPanel();
    // The panel is wrapped in a scroll view limited by DialogScene.maxHeightRatio, so long forms
    // scroll instead of overflowing.
    Viewport scrollView = app.createScrollView(sprite, DialogScene.maxHeightRatio);
    Sprite2 panel = frame.getContentPanel();
    panel.setInsets(app.getDialogInsets());
    panel.addChild(scrollView);
    // Must follow createPanel, which creates every field it writes into.
    loadFromMap();
  }
}
