/*
 * Stores the unit picked in the unit selector as the has-unit constraint dialog's unit.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

class ConstraintSetListener implements EditActionOrConstraintDialogScene.UnitSelectListener
{
	final EditConstraintHasUnitDialogScene owner;

	ConstraintSetListener( EditConstraintHasUnitDialogScene scene )
	{
		owner = scene;
	}

	@Override
	public void onUnitSelected( UnitData unit )
	{
		owner.unit = unit;
	}
}
