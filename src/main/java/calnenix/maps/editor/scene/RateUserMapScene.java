/*
 * Records and checks ratings through IntListUtil under the fixed tag 21: storeRating adds a map
 * id, and hasRating looks for the game's id.
 */
package calnenix.maps.editor.scene;

import calnenix.audio.IntListUtil;
import calnenix.game.session.Game;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class RateUserMapScene extends ConfirmationDialogScene {
	
	public static void storeRating(int mapId) {
		IntListUtil.addValue(mapId, (byte) 21);
	}
	
	public static boolean hasRating(Game game) {
		return IntListUtil.containsValue(game.id, (byte) 21);
	}
}
