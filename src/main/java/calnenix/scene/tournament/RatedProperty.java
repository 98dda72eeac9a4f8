/*
 * Boolean row for the rated option; applying a value writes it straight into the rated field of
 * the scene's tournament.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.BooleanProperty;

class RatedProperty extends BooleanProperty {

	final TournamentPropertiesScene scene;

	RatedProperty(TournamentPropertiesScene scene, String label, boolean value) {
		super(label, value);
		this.scene = scene;
	}

	@Override
	public void applyValue(Boolean value) {
		scene.tournament.rated = value;
	}
}
