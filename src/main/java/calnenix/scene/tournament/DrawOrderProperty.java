/*
 * Choice row in the tournament properties list for the draw order; when the row applies a value,
 * it passes it to the scene's tournament through setDrawOrder.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.ChoiceProperty;
import calnenix.scene.tournament.Tournament.DrawOrder;

class DrawOrderProperty extends ChoiceProperty<DrawOrder> {

	final TournamentPropertiesScene scene;

	DrawOrderProperty(TournamentPropertiesScene scene, String label, DrawOrder current, DrawOrder[] items) {
		super(label, current, items);
		this.scene = scene;
	}

	@Override
	public void applyValue(DrawOrder value) {
		scene.tournament.setDrawOrder(value);
	}
}
