/*
 * Reacts to a player choice by hiding or filling the race selector and rebuilding the unit for
 * that player.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.UnitData;

class VeteranSelectionListener implements ValueObserver
{
	final EditConstraintHasVeteranUnitsDialogScene owner;

	VeteranSelectionListener( EditConstraintHasVeteranUnitsDialogScene scene )
	{
		owner = scene;
	}

	@Override
	public void onValueChanged( Object x )
	{
		// Model index 0 maps to -1, the only case that shows the race selector; index 3 selects
		// player 2, whose unit script sets the race and whose unit keeps the current race index.
		int i = owner.playerSelect.getModel().getIndex() - 1;
		owner.raceSelect.visible.set( i == -1 );
		if ( i > -1 )
		{
			owner.raceSelect.getModel().setValue( owner.mission.getUnitScript( i ) );
			owner.unit = ( owner.createUnitAt( i, owner.mission, UnitData.getRaceIndex( owner.unit ) ) );
			owner.addUnitIcon( owner.unitButton, owner.unit );
		}
	}
}
