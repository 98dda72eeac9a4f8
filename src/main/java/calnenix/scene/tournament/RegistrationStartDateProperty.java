/*
 * Date row for the registration start; applying a date assigns it directly to the
 * registrationStartDate field of the scene's tournament.
 */
package calnenix.scene.tournament;

import java.util.Date;

import calnenix.scene.property.editable.DateProperty;

class RegistrationStartDateProperty extends DateProperty {

	final TournamentPropertiesScene scene;

	RegistrationStartDateProperty(TournamentPropertiesScene scene, String label, Date dt) {
		super(label, dt);
		this.scene = scene;
	}

	@Override
	public void applyValue(Date dt) {
		scene.tournament.registrationStartDate = dt;
	}
}
