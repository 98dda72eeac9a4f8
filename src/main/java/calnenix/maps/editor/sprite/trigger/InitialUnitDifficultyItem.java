package calnenix.maps.editor.sprite.trigger;

import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.maps.editor.scene.trigger.EditInitialUnitDialogScene;
import calnenix.map.BattleMap;
import calnenix.model.unit.UnitEntity;

/**
 * List entry for a unit placed on the board at start. Editing opens the initial-unit dialog for
 * the map unit and battle map, not for the board unit itself.
 */
class InitialUnitDifficultyItem
        extends DifficultyItem {

    private BoardUnit unitEntry;
    private UnitEntity mapUnit;
    private BattleMap map;
    private UiFactory platform;

    public InitialUnitDifficultyItem(BoardUnit unit, UnitEntity mapUnit, BattleMap map) {
        this.unitEntry = unit;
        this.mapUnit = mapUnit;
        this.map = map;
        this.platform = UiFactory.getInstance();
    }

    @Override
    public BoardUnit getBoardUnit() {
        return unitEntry;
    }

    @Override
    public UnitData.UnitType getDefinition() {
        return unitEntry.unit.unitType;
    }

    @Override
    public void edit() {
        SceneManager.pushScene(new EditInitialUnitDialogScene(mapUnit, map));
    }

    /**
     * Builds like the three-argument constructor, then applies the given difficulty.
     */
    public InitialUnitDifficultyItem(BoardUnit unit, UnitEntity mapUnit, BattleMap map, Mission.Difficulty activeDifficulty) {
        this(unit, mapUnit, map);
        setDifficulty(activeDifficulty);
    }

    @Override
    public boolean hasEditButton() {
        return true;
    }
}
