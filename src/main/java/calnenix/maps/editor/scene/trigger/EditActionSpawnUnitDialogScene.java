/*
 * Edits a SpawnUnit action through one column of controls: owner, unit type, cost, facing, stance,
 * and a board position picked on the map. The constructor copies owner, unit type and position out
 * of the action and resolves the matching UnitData. createControls builds the widgets and ends by
 * calling loadValues, so every select shows the action's stored values. saveValues reads the
 * selects back, undoes each index offset, and writes everything to the action in one init call.
 * The position lives only in the position field until saving; removeInputHandler replaces it and
 * redraws the label, and isValid depends on it alone.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.city.view.TerrainType;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.SpawnUnit;
import calnenix.maps.editor.sprite.trigger.ActionListSprite;
import calnenix.maps.editor.sprite.trigger.MapChangeListener;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;

/**
 * Dialog scene used for editing a {@link SpawnUnit} {@link Action}.
 */
public class EditActionSpawnUnitDialogScene extends EditActionOrConstraintDialogScene implements MapChangeListener {

    /**
     * Selects unit facing.
     */
    private WrappedLabel facingLabel;
    private SelectBox facingSelect;

    /**
     * Selects unit stance.
     */
    private WrappedLabel stanceLabel;
    private SelectBox stanceSelect;

    /**
     * Selects unit owner.
     */
    private WrappedLabel ownerLabel;
    SelectBox ownerSelect;

    /**
     * Selects type of unit to build.
     */
    LabeledButton unitButton;

    /**
     * Defines unit cost.
     */
    private WrappedLabel costLabel;
    private SelectBox costSelect;

    /**
     * Selects unit position.
     */
    private WrappedLabel positionLabel;
    private Viewport viewport;
    private LabeledButton positionButton;

    /**
     * Holds every control in one column. Only the viewport that wraps it is added to the dialog.
     */
    private Sprite2 container;

    Mission mission;
    SpawnUnit spawnUnit;
    /**
     * Owner as a player index. A value of -1 is stored when the owner select is at index 0, and
     * saveValues rewrites this field before init.
     */
    int owner;
    short unitType;
    UnitData unitData;
    /**
     * removeInputHandler replaces this whole value and redraws positionLabel.
     * BoardPosition.INVALID here makes isValid return false.
     */
    BoardPosition position;
    ActionListSprite actionList;

    /**
     * Creates an instance given the {@link SpawnUnit} player action to edit.
     *
     * @param spawnUnit {@link SpawnUnit} player action to edit.
     * @param mission {@link Mission} to retrieve player names.
     */
    public EditActionSpawnUnitDialogScene(SpawnUnit spawnUnit, Mission mission) {
        // Delegates to the main constructor with a null action list.
        this(spawnUnit, mission, null);
    }

    /**
     * Sets the position back to BoardPosition.INVALID when the chosen cell rejects the unit. For a
     * position flagged under, that happens when the unit cannot reach the cell's terrain;
     * otherwise when the unit's cost is below the endX of that terrain's stats for the unit.
     * Nothing happens without unit data or a valid position, so the campaign cell is only read for
     * a valid one.
     */
    final void validateCost() {
        if (unitData != null && position.isValid()) {
            TerrainType type = mission.getCampaign().getCellAt(position);
            if (position.under && !unitData.canReach(type)) {
                removeInputHandler(BoardPosition.INVALID);
            } else if (!position.under && unitData.getCost() < type.statsFor(unitData).endX) {
                removeInputHandler(BoardPosition.INVALID);
            }
        }
    }

    // Inherit docs.
    @Override
    void loadValues() {
        // The select index is owner + 1, so owner -1 shows at index 0 and owner 2 at index 3;
        // saveValues subtracts the 1 again.
        ownerSelect.getModel().selectIndex(spawnUnit.getOwner() + 1);
        // The cost itself is used as the select index, and saveValues reads the same raw index
        // back as the cost.
        costSelect.getModel().selectIndex(spawnUnit.getCost());
        facingSelect.getModel().selectIndex(spawnUnit.getFacing());
        // Stance is shifted down by one: stance 1 shows at index 0, and saveValues adds the 1
        // back.
        stanceSelect.getModel().selectIndex(spawnUnit.getStance() - 1);
    }

    // Inherit docs.
    @Override
    public void showValidationError() {
        // Shows a confirmation dialog whose message is template 1576 with '#' replaced by text
        // 1538. Its confirm button runs ConfirmDeleteActionListener for this scene, and the dialog
        // is pushed above this one.
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(getText(1578),
                getText(1576).replace("#", getText(1538)));
        dialog.confirmButton.setActionListener(new ConfirmDeleteActionListener(this, dialog));
        SceneManager.pushScene(dialog);
    }

    // Inherit docs.
    @Override
    public boolean isValid() {
        // Only the position is checked; owner, unit and selector values are not.
        return position.isValid();
    }

    // Inherit docs.
    @Override
    void saveValues() {
        // The owner field is overwritten here as well as being passed to init.
        owner = ownerSelect.getModel().getIndex() - 1;
        final int cost = costSelect.getModel().getIndex();
        final int facing = facingSelect.getModel().getIndex();
        // Adds back the offset removed in loadValues.
        final int stance = stanceSelect.getModel().getIndex() + 1;
        // unitType and position come from fields, not from selects.
        spawnUnit.init(owner, unitType, cost, facing, stance, position);
    }

    // Inherit docs.
    @Override
    void createControls() {
        container = new Sprite2();

        // Owner.
        ownerLabel = app.createLabel(getText(383));
        ownerSelect = createMapSelector(mission);
        SpawnUnitSelectionListener selectionListenerAdapter = new SpawnUnitSelectionListener(this);
        ownerSelect.getModel().addListener(selectionListenerAdapter);

        // Unit type.
        unitButton = createUnitButton(unitData, new UnitChangeListener(this));
        // The same owner select that carries SpawnUnitSelectionListener is also bound to the unit
        // button here.
        bindSelectionListener(ownerSelect, unitButton);

        // Unit cost.
        costLabel = app.createLabel(getText(183));
        costSelect = app.createNumberSelector(this);
        costSelect.setRange(0, 1000, 25);

        // Facing.
        facingLabel = app.createLabel(getText(1574));
        facingSelect = createRangeSelector(1, 12);

        // Stance.
        stanceLabel = app.createLabel(getText(848));
        stanceSelect = createRangeSelector(0, 2);

        // Position.
        positionLabel = app.createLabel(getText(1575).replace("#", position.toLabelWith(getText(1561))));
        positionButton = app.createButton(this, getText(143), new OpenSpawnCoordinateListener(this, this));

        // The order of addChild calls sets the order of the controls in the column layout.
        container.addChild(positionLabel);
        container.addChild(positionButton);
        container.addChild(ownerLabel);
        container.addChild(ownerSelect);
        container.addChild(unitButton);
        container.addChild(costLabel);
        container.addChild(costSelect);
        container.addChild(facingLabel);
        container.addChild(facingSelect);
        container.addChild(stanceLabel);
        container.addChild(stanceSelect);

        // Container.
        LayoutBase layout = new ColumnLayout(app.spacing);
        layout.setFillY(true);
        container.setLayout(layout);

        // Viewport.
        viewport = app.createViewport(container, DialogScene.maxHeightRatio);
        addElement(viewport);

        // Runs last because it needs every select created above.
        loadValues();
    }

    /**
     * Main constructor. The unit data is resolved here, before any control exists, from the owner
     * and unit type stored in the action.
     */
    public EditActionSpawnUnitDialogScene(SpawnUnit spawnUnit, Mission mission, ActionListSprite actionList) {
        super(1558, -1);
        this.mission = mission;
        this.spawnUnit = spawnUnit;
        this.owner = spawnUnit.getOwner();
        this.unitType = spawnUnit.getUnitType();
        this.unitData = createUnitAt(owner, mission, unitType);
        this.position = spawnUnit.getPosition();
        this.actionList = actionList;
    }

    // Inherit docs.
    @Override
    public void removeInputHandler(BoardPosition newPosition) {
        // positionLabel is created in createControls, so this must not run before it.
        this.position = newPosition;
        positionLabel.setText(getText(1575).replace("#", this.position.toLabelWith(getText(1561))));
    }
}
