/*
 * Boolean row for the FOW option; applying a value writes it straight into the fow field of the
 * scene's tournament.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.BooleanProperty;

class FowProperty extends BooleanProperty {

	final TournamentPropertiesScene scene;

	FowProperty(TournamentPropertiesScene scene, String label, boolean value) {
		super(label, value);
		this.scene = scene;
	}

	@Override
	public void applyValue(Boolean value) {
		scene.tournament.fow = value;
	}
}
