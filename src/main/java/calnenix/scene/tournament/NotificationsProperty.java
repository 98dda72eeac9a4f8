/*
 * Boolean row that stores the applied value in the tournament's official flag, then queues a
 * default overlay message saying whether notifications are now on or off.
 */
package calnenix.scene.tournament;

import calnenix.game.ui.MessageOverlay;
import calnenix.scene.property.editable.BooleanProperty;

class NotificationsProperty extends BooleanProperty {

	final TournamentPropertiesScene scene;

	NotificationsProperty(TournamentPropertiesScene scene, String label, boolean value) {
		super(label, value);
		this.scene = scene;
	}

	@Override
	public void applyValue(Boolean value) {
		scene.tournament.official = value;

		final String msg = value ? "Notifications ON" : "Notifications OFF";
		MessageOverlay.enqueueDefault(msg);
	}
}
