/*
 * Inverts the toggle onto the unit button: switching the toggle on disables unit selection, and
 * switching it off enables it again.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class EnableToggleListener implements ToggleListener
{
	final EditConstraintHasUnitDialogScene owner;

	EnableToggleListener( EditConstraintHasUnitDialogScene scene )
	{
		owner = scene;
	}

	@Override
	public void onToggle( ButtonSprite button, boolean on )
	{
		if ( on )
		{
			owner.unitButton.enabled.set( false );
		}
		else
		{
			owner.unitButton.enabled.set( true );
		}
	}
}
