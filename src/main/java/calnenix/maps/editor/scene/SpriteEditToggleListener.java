/*
 * Visited once per child sprite, it syncs LabeledButton enablement with whether the edited map has
 * map state.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.IndexedAction;
import tbs.scene.widget.Sprite2;

class SpriteEditToggleListener implements IndexedAction
{
	final MapEditorScene owner;

	SpriteEditToggleListener( MapEditorScene scene )
	{
		owner = scene;
	}

	@Override
	public void visitChild( Sprite2 sprite, int z )
	{
		// With map state, only buttons that have no shader are enabled; without it, only buttons
		// that have a shader are disabled, and other sprites are left unchanged.
		if ( owner.mapEditorSprite.getMap().hasMapState() )
		{
			if ( sprite.shader == null )
				if ( sprite instanceof LabeledButton )
				{
					LabeledButton chk = ( LabeledButton ) sprite;
					owner.uiFactory.setEnabled( chk, true );
				}
		}
		else if ( sprite.shader != null )
			if ( sprite instanceof LabeledButton )
			{
				LabeledButton chk = ( LabeledButton ) sprite;
				owner.uiFactory.setEnabled( chk, false );
			}
	}
}
