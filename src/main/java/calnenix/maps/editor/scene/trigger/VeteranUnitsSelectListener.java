/*
 * When a race is chosen, swaps the unit for the one at the same race index in the new race and
 * refreshes the unit button's icon.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;

class VeteranUnitsSelectListener implements ValueObserver
{
	final EditConstraintHasVeteranUnitsDialogScene owner;

	VeteranUnitsSelectListener( EditConstraintHasVeteranUnitsDialogScene scene )
	{
		owner = scene;
	}

	@Override
	public void onValueChanged( Object x )
	{
		owner.unit = UnitData.getUnitByRace( ( Race ) x, UnitData.getRaceIndex( owner.unit ) );
		owner.addUnitIcon( owner.unitButton, owner.unit );
	}
}
