/*
 * Applies a map chosen in the browser to a set-next-mission action, storing the map's server id as
 * the mission number.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.SceneManager;
import calnenix.constraint.SetNextMissionAction;
import calnenix.city.view.GameMap;
import calnenix.maps.editor.sprite.SelectionListener;
import calnenix.scene.dialog.DialogScene;

class MissionMapPickedListener implements SelectionListener
{
	final SetMissionActionListener owner;
	final SetNextMissionAction missionAction;

	MissionMapPickedListener( SetMissionActionListener owner, SetNextMissionAction missionAction )
	{
		this.owner = owner;
		this.missionAction = missionAction;
	}

	@Override
	public void onSelect( GameMap map )
	{
		if ( map.getType() == GameMap.MapType.SCENARIO )
		{
			missionAction.setMissionNumber( map.info.serverId );
		}
		else
		{
			// Non-scenario maps only show an error; the action keeps its previous mission number.
			DialogScene m_dialog = new DialogScene( "Error", "Map MUST be a mission map!" );
			SceneManager.pushScene( m_dialog );
		}
	}
}
