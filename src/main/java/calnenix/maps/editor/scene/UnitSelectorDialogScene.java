/*
 * Dialog that shows one button per unit in a roughly square grid. Each button gets a
 * UnitSelectorPickListener bound to its unit. Units come either from a given list or from
 * UnitData.getAll filtered by race.
 */
package calnenix.maps.editor.scene;

import java.util.ArrayList;
import java.util.List;

import app.scene.sprite.gui.ButtonSprite;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.unitbuilder.UnitBuilderPanel;

public class UnitSelectorDialogScene extends DialogScene {

	private final List<UnitData> units;
	private final int maxColumns;

	public UnitSelectorDialogScene(List<UnitData> units, int maxCols) {
		this.units = units;
		this.maxColumns = maxCols;
		this.title = uiFactory.getText(143);
		setShowCloseButton(false);
	}

	private Sprite2 buildUnitGrid() {
		Sprite2 panel = new Sprite2();

		for (UnitData unit : units) {
			ButtonSprite btnUnit = UnitBuilderPanel.createUnitButton(this, 160, maxColumns, unit);
			btnUnit.setActionListener(new UnitSelectorPickListener(this, unit));
			panel.addChild(btnUnit);
		}

		// Smallest column count that gives a square-ish grid
		int cols = (int) Math.sqrt(units.size());
		// For example, 10 units give sqrt 3.16, cast to 3; since 9 < 10 the grid gets 4 columns.
		// With 9 units it stays at 3 columns. An empty list gives 0.
		if (cols * cols < units.size()) {
			cols += 1;
		}

		panel.setLayout(new UnitSelectorGridCell(this, cols, 0, uiFactory.spaceWidth, uiFactory.rowHeight));
		return panel;
	}

	@Override
	protected void buildContent() {
		super.buildContent();

		Sprite2 gridUnits = buildUnitGrid();
		Sprite2 body = frame.getBody();
		body.addChild(gridUnits);
	}

	/**
	 * Unlike the list constructor, this one does not call setShowCloseButton(false). It keeps only
	 * the units whose race equals the given race, in getAll order.
	 */
	public UnitSelectorDialogScene(Race race, int maxColumns) {
		units = new ArrayList<UnitData>();
		this.maxColumns = maxColumns;
		this.title = uiFactory.getText(143);

		for (UnitData unit : UnitData.getAll()) {
			if (unit.race == race) {
				units.add(unit);
			}
		}
	}

	public void onUnitSelected(UnitData unit) {
		// throw null raises a NullPointerException, so a pick reaching this method fails unless a
		// subclass overrides it.
		throw null;
	}
}
