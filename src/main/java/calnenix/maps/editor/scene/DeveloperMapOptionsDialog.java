/*
 * Developer dialog for the map editor holding a load button and, only on an emulator, a save
 * button, laid out in a centered column. applyMapSettings writes the edited map to a file under
 * maps/new and updates its mission record; loadMapSlot fills the edited map from a mission's map
 * and then applies the mission state.
 */
package calnenix.maps.editor.scene;

import app.GameCanvas;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;
import calnenix.io.MapFiles;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.map.BattleMap;
import calnenix.map.MapStorage;
import calnenix.mapio.MapStreamReader;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.scene.menu.support.MenuDialogScene;

public class DeveloperMapOptionsDialog extends MenuDialogScene {

    private final MapEditSprite mapSprite;
    private MapStorage nameChecker;
    private LabeledButton loadButton;
    private LabeledButton saveButton;

    public DeveloperMapOptionsDialog(MapEditSprite mapBuilderView) {
        super();
        this.mapSprite = mapBuilderView;
        this.nameChecker = mapBuilderView.getHost();
        this.title = gameContext.getText(674);
        setShowCloseButton(false);
    }

    final void applyMapSettings() {
        BattleMap map = mapSprite.getMap();
        // The file name comes from the map name, trimmed, with spaces turned into underscores and
        // lowercased; a map named " Desert Run " is saved as maps/new/desert_run.map.
        String mapPath = toMapPath(map.name);
        if (nameChecker.saveToFile(map, toMapPath(map.name))) {
            // The mission record is touched only after the file save reports success and only when
            // the map carries a mission state.
            if (map.hasMapState()) {
                Mission mapState = map.getMapState();
                mapState.mapId = mapPath;
                mapState.theme = map.theme;
                mapState.custom = true;
                Mission currentLevel = CampaignManager.createLevelWithDifficulty(mapState.index);
                // Store the mission only when its map file or theme changed
                if (!currentLevel.mapId.equals(mapPath) || currentLevel.theme != map.theme) {
                    MapFiles.saveMission(mapState.index, mapState);
                }
            }
        }
    }

    private Sprite2 buildButtons() {
        Sprite2 canvas = new Sprite2();
        loadButton = gameContext.createButton(43, "Load Mission map", new DeveloperOptionsSelectMissionAction(this));
        if (GameCanvas.isEmulator()) {
            saveButton = gameContext.createButton(44, "Save Mission map", new DeveloperOptionsApplyAction(this));
            canvas.addChild(saveButton);
        }
        canvas.addChild(loadButton);
        LayoutBase layout = new ColumnLayout(gameContext.spacing);
        layout.setAlignment(Alignment.CENTER);
        layout.setFillY(true);
        canvas.setLayout(layout);
        return canvas;
    }

    private String toMapPath(String s) {
        return "maps/new/" + s.trim().replace(' ', '_').toLowerCase() + ".map";
    }

    @Override
    protected void createContent() {
        super.createContent();
        frame.getBody().addChild(buildButtons());
        frame.revalidate();
    }

    protected void loadMapSlot(int index) {
        Mission levelState = CampaignManager.createLevelWithDifficulty(index);
        // Custom missions read their map from the file path stored in mapId; built-in ones look
        // the file up in LevelRegistry and copy a freshly created map into the edited one.
        if (levelState.custom) {
            nameChecker.loadFromFile(mapSprite.getMap(), levelState.mapId);
        } else {
            MapInfo map = LevelRegistry.getLevelByFile(levelState.mapId);
            mapSprite.getMap().copyFrom(MapStreamReader.createMap(map));
        }
        // Mission state is applied after the map contents are replaced, so it lands on the newly
        // loaded map in both branches.
        mapSprite.getMap().loadState(levelState);
    }

}
