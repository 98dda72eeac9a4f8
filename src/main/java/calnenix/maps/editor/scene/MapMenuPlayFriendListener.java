/*
 * Starts a local game against a friend: any pointer input calls the owning map menu scene's
 * startGame with LOCAL_FRIEND, ignoring the event and source.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameMode;

class MapMenuPlayFriendListener implements InputHandler {

	final MapMenuDialogScene scene;

	MapMenuPlayFriendListener(MapMenuDialogScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		scene.startGame(GameMode.LOCAL_FRIEND);
	}
}
