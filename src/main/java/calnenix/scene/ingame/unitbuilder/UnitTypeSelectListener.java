/*
 * Forwards each unit type chosen in the unit builder panel to the build scene, which refreshes its
 * title, subtitle and info panels.
 */
package calnenix.scene.ingame.unitbuilder;

import app.scene.sprite.gui.ValueObserver;

import calnenix.game.session.UnitData;

/**
 * Refreshes the info for newly selected unit.
 */
class UnitTypeSelectListener implements ValueObserver<UnitData.UnitType> {

	final InGameBuildUnitScene scene;

	
	UnitTypeSelectListener( InGameBuildUnitScene scene ) {
		this.scene = scene;
	}

	
	@Override
	public void onValueChanged( UnitData.UnitType unitType ) {
		this.scene.selectUnitType( unitType );
	}

}
