/*
 * Date row for the tournament start; applying a date assigns it directly to the startDate field of
 * the scene's tournament.
 */
package calnenix.scene.tournament;

import java.util.Date;

import calnenix.scene.property.editable.DateProperty;

class StartDateProperty extends DateProperty {

	final TournamentPropertiesScene scene;

	StartDateProperty(TournamentPropertiesScene scene, String label, Date dt) {
		super(label, dt);
		this.scene = scene;
	}

	@Override
	public void applyValue(Date dt) {
		scene.tournament.startDate = dt;
	}
}
