/*
 * Choice row for the tournament type, offering every TournamentType value; an applied value is
 * passed to the scene's tournament through setType.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.ChoiceProperty;
import calnenix.scene.tournament.Tournament.TournamentType;

class TypeProperty extends ChoiceProperty<TournamentType> {

	final TournamentPropertiesScene scene;

	TypeProperty(TournamentPropertiesScene scene, String label, TournamentType current, TournamentType[] items) {
		super(label, current, items);
		this.scene = scene;
	}

	@Override
	public void applyValue(TournamentType value) {
		scene.tournament.setType(value);
	}
}
