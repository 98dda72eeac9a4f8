/*
 * Click handler on the open-games scene. It pushes the order-by dialog, giving it the scene's
 * settings and a SortChangeListener built around this handler.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.game.selector.dialog.SelectGameOrderByDialogScene;

class SortOrderClickListener implements InputHandler {
	final OpenGamesScene scene;

	SortOrderClickListener(OpenGamesScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 eventSrc) {
		SceneManager.pushScene(new SelectGameOrderByDialogScene(scene.settings, new SortChangeListener(this)));
	}
}
