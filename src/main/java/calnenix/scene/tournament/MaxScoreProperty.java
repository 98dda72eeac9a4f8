/*
 * Integer row for the maximum required score; an applied value is passed to the scene's tournament
 * through setMaxRank.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.IntegerProperty;

class MaxScoreProperty extends IntegerProperty {

	final TournamentPropertiesScene scene;

	MaxScoreProperty(TournamentPropertiesScene scene, String label, Integer value) {
		super(label, value);
		this.scene = scene;
	}

	@Override
	public void applyValue(Integer value) {
		scene.tournament.setMaxRank(value);
	}
}
