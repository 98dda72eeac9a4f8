/*
 * Integer row for the minimum required score; an applied value is passed to the scene's tournament
 * through setMinRank.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.IntegerProperty;

class MinScoreProperty extends IntegerProperty {

	final TournamentPropertiesScene scene;

	MinScoreProperty(TournamentPropertiesScene scene, String label, Integer value) {
		super(label, value);
		this.scene = scene;
	}

	@Override
	public void applyValue(Integer value) {
		scene.tournament.setMinRank(value);
	}
}
