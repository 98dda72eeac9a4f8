/*
 * Shows a column of editor commands for the map held by a MapEditSprite, and carries out the ones
 * that need checks or new scenes. Each button gets a listener object built around this scene, and
 * the package-private methods below open browser, properties, shift, confirmation or game-setup
 * scenes through SceneManager. The buttons are created only in buildButtonPanel, called from
 * initContent, so they are null before then. Load and save enablement comes from comparing the
 * edited map with the storage slot chosen by its variant. That comparison runs again after an
 * upload. validateAndConfirmMap gates the upload confirmation.
 */
package calnenix.maps.editor.scene;

import java.util.HashSet;
import java.util.Iterator;

import app.platform.TextInputDialog.DialogCallback;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameMode;
import calnenix.ai.bot.GameSetup;
import calnenix.constraint.Action;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.Trigger;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.map.BattleMap;
import calnenix.map.MapStorage;
import calnenix.net.map.MapUploadRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.SelectLocalGameRacesScene;
import calnenix.scene.menu.offline.SelectDifficultyLevelMenuScene;

public class MapMenuDialogScene extends DialogScene {
  /**
   * All eleven are assigned in buildButtonPanel, and updateButtonStates and applyOption read
   * loadButton, saveButton and optionCheckbox, so neither may run before initContent.
   */
  private LabeledButton propertiesButton, optionCheckbox, browseButton, uploadButton, loadButton, linkButton, saveButton, clearButton, playComputerButton, playFriendButton, shiftButton;
  
  final MapEditSprite mapSprite;
  private final MapEditorScene editorScene;
  final DialogCallback sceneListener;
  /**
   * Captured once from the sprite's host at construction; updateButtonStates reads slots from it.
   */
  MapStorage mapSource;

  public MapMenuDialogScene(MapEditSprite mapView, MapEditorScene editor) {
    mapSprite = mapView;
    editorScene = editor;
    mapSource = mapView.getHost();
    
    title = app.getText(674);
    setShowCloseButton(false);
    sceneListener = new MapViewResponseHandler(this);
  }
  
  private Sprite2 buildButtonPanel() {
    Sprite2 buttonPanel = new Sprite2();
    // The checkbox starts from the sprite's placing flag; applyOption is the method here that
    // reads it back and re-syncs it.
    optionCheckbox = app.createCheckbox(editorScene, getText(1033));
    optionCheckbox.setSelected(mapSprite.isPlacing());
    optionCheckbox.setActionListener(new MapMenuRefreshListener(this));
    // The listener objects receive this scene so a click can reach mapSprite and the
    // package-private methods below.
    playComputerButton = app.createMenuButton(98, app.getText(103), new MapMenuPlayComputerListener(this));
    playFriendButton = app.createMenuButton(98, app.getText(781), new MapMenuPlayFriendListener(this));
    propertiesButton = app.createMenuButton(87, getText(681), new MapMenuPropertiesListener(this));
    loadButton = app.createMenuButton(43, app.getText(671), new MapMenuLoadSlotListener(this));
    linkButton = app.createMenuButton(66, app.getText(670), new MapMenuLinkListener(this));
    saveButton = app.createMenuButton(44, app.getText(672), new MapMenuSaveSlotListener(this));
    browseButton = app.createMenuButton(41, app.getText(670), new MapMenuBrowseListener(this));
    uploadButton = app.createMenuButton(40, app.getText(673), new MapMenuValidateListener(this));
    clearButton = app.createMenuButton(86, app.getText(1195), new MapMenuClearListener(this));
    shiftButton = app.createMenuButton(100, app.getText(1389), new MapMenuShiftListener(this));
    // Must run after loadButton and saveButton are created, because it sets their enabled state.
    updateButtonStates();
    
    buttonPanel.addChild(playComputerButton);
    buttonPanel.addChild(playFriendButton);
    buttonPanel.addChild(propertiesButton);
    buttonPanel.addChild(shiftButton);
    buttonPanel.addChild(saveButton);
    buttonPanel.addChild(loadButton);
    buttonPanel.addChild(linkButton);
    buttonPanel.addChild(browseButton);
    buttonPanel.addChild(uploadButton);
    buttonPanel.addChild(clearButton);
    buttonPanel.addChild(optionCheckbox);
    
    // The column holds the children in the order of the addChild calls above, left-anchored.
    LayoutBase panelLayout = new ColumnLayout(app.columnSpacing);
    panelLayout.setAnchorX(Alignment.LEFT);
    panelLayout.setFillY(true);
    buttonPanel.setLayout(panelLayout);
    return buttonPanel;
  }
  
  final void openMapBrowser() {
    MapBrowserScene mapBrowser = new MapBrowserScene();
    // The select callback gets both this scene and the browser it was opened from.
    mapBrowser.setSelectCallback(new MapMenuLoadListener(this, mapBrowser));
    SceneManager.pushScene(mapBrowser);
  }
  
  final void openMapProperties() {
    SceneManager.pushScene(new MapPropertiesDialogScene(mapSprite));
  }
  
  final void openShiftMapDialog() {
    SceneManager.pushScene(new ShiftMapDialogScene(mapSprite));
  }
  
  final void confirmClearMap() {
  	// Nothing is cleared here; a reset can happen only through the confirm button's listener.
  	MapMenuResetListener clickAction = new MapMenuResetListener(this);
    String title = getText(1195);
    String message = getText(1203);
    ConfirmationDialogScene dialog = new ConfirmationDialogScene(title, message);
    dialog.confirmButton.setActionListener(clickAction);
    SceneManager.pushScene(dialog);
  }
  
  /**
   * Rejects a map whose trimmed name starts with a digit. A blank name passes this check. For maps
   * with map state, every objective must be reachable by some trigger action before the upload
   * confirmation is shown.
   */
  final void validateAndConfirmMap() {
    BattleMap map = mapSprite.getMap();
    String mapName = map.getName().trim();
    // The length check keeps charAt off an empty name: "  3rd Front" trims to "3rd Front" and is
    // rejected, while "Front 3" and "" pass.
    if (mapName.length() >= 1 && mapName.charAt(0) >= '0' && mapName.charAt(0) <= '9') {
      DialogScene.createErrorDialogById(715);
      return;
    }
    
    if (map.hasMapState()) {
      // Every setup page index, 0 to size-1, starts as an objective still needing a completing
      // action; three pages give {0, 1, 2}.
      HashSet<Integer> necessaryObjectives = new HashSet<Integer>();
      for (int i = 0; i < map.getMapState().setup.getPages().size(); i++) {
        necessaryObjectives.add(i);
      }
      
      Iterator<Trigger> triggerList = map.getMapState().getScript().getTriggers().iterator();
      while (triggerList.hasNext()) {
        Trigger trigger = triggerList.next();
        for (Action action : trigger.actions) {
          if (action instanceof ObjectiveStatusAction) {
            ObjectiveStatusAction objectiveAction = (ObjectiveStatusAction) action;
            // An index not in the set, or already removed, is ignored by remove.
            necessaryObjectives.remove(objectiveAction.getIndex());
          } else if (action instanceof ActionCompleteAllObjectives) {
            // One complete-all action anywhere covers every objective, so the set is emptied;
            // later removals find nothing.
            necessaryObjectives.clear();
          }
        }
      }
      
      // Example: pages {0, 1, 2} with one trigger completing objective 1 leave {0, 2}, listed
      // 1-based as "#1  #3"; the upload confirmation is not shown.
      if (necessaryObjectives.size() > 0) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Some objectives CAN NOT be completed:\n");
        for (Integer objective : necessaryObjectives) {
          buffer.append("#");
          buffer.append(objective + 1);
          buffer.append("  ");
        }
        buffer.append("\nYou need to add a trigger with action COMPLETE OBJECTIVE.");
        DialogScene.createErrorDialog(buffer.toString());
        return;
      }
    }
    // Reached by maps without map state and by scripted maps whose objectives are all covered.
    MapMenuUploadListener clickAction = new MapMenuUploadListener(this);
    String title = app.getText(673);
    String message = app.getText(1877);
    ConfirmationDialogScene dialog = new ConfirmationDialogScene(title, message);
    dialog.setMessageAlign(Alignment.TOP_LEFT);
    dialog.confirmButton.setActionListener(clickAction);
    SceneManager.pushScene(dialog);
  }
  
  /**
   * The request is built from the edited map as it is at this moment.
   */
  final void uploadMap() {
    new MapUploadRequest(mapSprite.getMap()).showOrSend();
    // Re-evaluates the load and save buttons against the stored slot after the upload is sent.
    updateButtonStates();
  }
  
  final void applyOption() {
    // With an odd player count the toggle is refused and a message shown; placing keeps its old
    // value.
    if (!mapSprite.getMap().isEvenPlayerCount()) {
      SceneManager.pushScene(new DialogScene(1564, 1565));
    } else {
      mapSprite.setPlacing(optionCheckbox.isSelected());
    }
    // Runs in both branches, so a refused toggle is undone on screen and the checkbox always
    // matches the sprite.
    optionCheckbox.setSelected(mapSprite.isPlacing());
  }
  
  final void startGame(GameMode mode) {
    // This dialog is discarded before the next scene is pushed.
    discard();
    BattleMap gameMap = mapSprite.getMap();
    GameMap map = new GameMap(new MapInfo());
    // The setup receives a GameMap filled by copyFrom, not the edited BattleMap itself.
    map.copyFrom(gameMap);
    if (gameMap.hasMapState()) {
      // A map with map state always starts in CAMPAIGN mode and passes through difficulty
      // selection; the mode argument is used only in the else branch.
      GameSetup setup = new GameSetup(GameMode.CAMPAIGN);
      SceneManager.pushScene(new SelectDifficultyLevelMenuScene(setup, new MissionLaunchListener(this, setup, map, gameMap)));
    } else {
      GameSetup setup = new GameSetup(mode);
      setup.setMap(map);
      // Marked finished with the map already set, so the race selection scene gets a complete
      // setup.
      setup.finished = true;
      SceneManager.pushScene(new SelectLocalGameRacesScene(setup));
    }
  }
  
  /**
   * Loads the slot numbered by the map's variant. Load is enabled only when that slot differs from
   * a fresh BattleMap. Save is enabled only when the slot differs from the edited map. Both
   * depend on BattleMap.equals.
   */
  private void updateButtonStates() {
    BattleMap emptyMap = new BattleMap();
    BattleMap userMap = new BattleMap();
    mapSource.loadSlot(userMap, mapSprite.getMap().getVariant());
    // Example: if the slot is empty and loads as a fresh map, userMap equals emptyMap and Load is
    // disabled; Save stays enabled unless the edited map equals that slot.
    loadButton.enabled.set(!userMap.equals(emptyMap));
    saveButton.enabled.set(!userMap.equals(mapSprite.getMap()));
  }
  
  @Override
  protected void initContent() {
    super.initContent();
    Sprite2 contentPanel = frame.getContentPanel();
    contentPanel.addChild(buildButtonPanel());
    // The root is invalidated after the panel is attached so the new children get laid out.
    frame.invalidateRoot();
  }
}
