package calnenix.maps.editor.scene.trigger;

import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.game.session.UnitData;
import calnenix.map.BattleMap;
import calnenix.model.unit.UnitEntity;
import calnenix.maps.editor.sprite.trigger.LinkedSpinner;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Dialog used to edit the initial health and level of a unit placed in the map
 * editor.
 */
public class EditInitialUnitDialogScene extends ConfirmationDialogScene {

	private DrawableSprite unitSprite;
	private WrappedLabel unitInfoLabel;
	private WrappedLabel unitLabel;
	private SelectBox healthList;
	private LinkedSpinner healthSlider;
	private WrappedLabel levelLabel;
	private SelectBox levelList;
	private LinkedSpinner levelSlider;
	private Sprite2 content;
	private UnitEntity unitData;
	private BattleMap editorContext;

	public EditInitialUnitDialogScene(UnitEntity unit, BattleMap map) {
		super("Edit unit", null);
		this.unitData = unit;
		this.editorContext = map;
	}

	final void applyChanges() {

		// Stored as the raw list index. onShow restores it with the same index.
		this.unitData.health = this.healthList.getModel().getIndex();
		// Veterancy is one above the list index: index 0 saves veterancy 1. onShow subtracts 1.
		this.unitData.veterancy = (short) (this.levelList.getModel().getIndex() + 1);

		// Push the changes to the map state.
		if (this.editorContext.hasMapState()) {
			this.editorContext.getMapState().updateUnit(this.unitData);
		}
	}

	private void buildUi() {
		// Create the main content container.
		LayoutBase layout = new ColumnLayout();
		layout.setAnchorX(Alignment.CENTER);
		this.content = new Sprite2(layout);
		// The unit preview sprite.
		unitSprite = this.createUnitSprite();
		// The unit type and map coordinates label.
		unitInfoLabel = describeUnit();
		unitLabel = this.app.createLabel(getText(1574));
		healthList = this.app.createSelectBox(this);
		healthSlider = new LinkedSpinner(1, 12, 1);
		healthList.setModel(this.healthSlider);
		// The veterancy level controls.
		levelLabel = this.app.createLabel(getText(848));
		levelList = this.app.createSelectBox(this);
		levelSlider = new LinkedSpinner(0, 2, 1);
		levelList.setModel(this.levelSlider);
		healthSlider.chainTo(this.levelSlider, 10);
		healthSlider.setLinked(false);
		// Add the controls to the inner panel.
		content.addChild(unitSprite);
		this.content.addChild(unitInfoLabel);
		this.content.addChild(app.createSeparator());
		content.addSpace(app.spacing);
		this.content.addChild(unitLabel);
		this.content.addChild(healthList);
		content.addSpace(app.spacing);
		this.content.addChild(levelLabel);
		this.content.addChild(levelList);
		this.setExtraContent(this.content);
	}

	private WrappedLabel describeUnit() {
		StringBuilder sb = new StringBuilder();
		// Append the unit type and the map coordinates.
		UnitData def = unitData.type.dataFor(editorContext.raceLocks.entries[unitData.owner].race);
		sb.append(def.getLocalizedName());
		sb.append(", ");
		if (unitData.position.isValid()) {
			unitData.position.appendTo(sb, getText(1561), false);
		} else {
			// A unit with no valid position is the brush template, not a unit placed on the board.
			sb.append("(unit brush)");
		}
		return this.app.createLabel(sb.toString());
	}

	private DrawableSprite createUnitSprite() {
		UnitData def = unitData.type.dataFor(editorContext.raceLocks.entries[unitData.owner].race);
		DrawableSprite tmp = new DrawableSprite(this.app.getUnitDrawable(def, unitData.owner));
		tmp.setSize(160.0F, 160.0F);
		return tmp;
	}

	@Override
	public void createContent() {
		// Built before super.createContent(), so setExtraContent has already run when the base
		// scene builds its frame.
		this.buildUi();
		super.createContent();
	}

	@Override
	public void onShow() {
		super.onShow();
		// Setup the confirmation button.
		confirmButton.setText("Save changes");
		confirmButton.setActionListener(new InitialUnitCloseClickListener(this));
		// Fill in the controls with the unit's current values.
		healthList.getModel().selectIndex(this.unitData.health);
		levelList.getModel().selectIndex(this.unitData.veterancy - 1);
	}

	public static void show(UnitEntity unit, BattleMap map) {
		SceneManager.pushScene(new EditInitialUnitDialogScene(unit, map));
	}
}
