/*
 * Mirrors the toggle onto both the unit button and the race selector, so both are enabled only
 * while the toggle is on.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class VeteranEnableToggleListener implements ToggleListener
{
	final EditConstraintHasVeteranUnitsDialogScene owner;

	VeteranEnableToggleListener( EditConstraintHasVeteranUnitsDialogScene scene )
	{
		owner = scene;
	}

	@Override
	public void onToggle( ButtonSprite button, boolean on )
	{
		owner.unitButton.enabled.set( on );
		owner.raceSelect.enabled.set( on );
	}
}
