/*
 * Boolean row for prizes; applying writes the tournament's privacy flag and queues an ON or OFF
 * message, and the scene seeds it with the negated isPrivate value so both directions match.
 */
package calnenix.scene.tournament;

import calnenix.game.ui.MessageOverlay;
import calnenix.scene.property.editable.BooleanProperty;

class PrizesProperty extends BooleanProperty {

	final TournamentPropertiesScene scene;

	PrizesProperty(TournamentPropertiesScene scene, String label, boolean value) {
		super(label, value);
		this.scene = scene;
	}

	@Override
	public void applyValue(Boolean value) {
		// The stored flag is the inverse of the prizes option.
		scene.tournament.privacy = !value;

		final String msg = !value ? "Prizes OFF" : "Prizes ON";
		MessageOverlay.enqueueDefault(msg);
	}
}
