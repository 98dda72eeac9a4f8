/*
 * Handles a press on the community menu's add-friend button: it logs the event, discards the
 * community menu, then pushes a new add-friend dialog scene.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.AddFriendDialogScene;

class AddFriendListener implements InputHandler {
	final CommunityMenuScene scene;

	AddFriendListener( CommunityMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.logEvent( "ADD_FRIEND" );
		scene.discard();
		SceneManager.pushScene( new AddFriendDialogScene() );
	}
}
