/*
 * Calls confirmOrClose on the private message dialog for every input event, without checking the
 * pointer event or the sprite.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PrivateMessageSendListener implements InputHandler {
	final SendPrivateMessageDialogScene scene;

	PrivateMessageSendListener( SendPrivateMessageDialogScene sendPrivateMessageScene ) {
		this.scene = sendPrivateMessageScene;
	}

	@Override
	public void onInput( PointerEvent input , Sprite2 sprite ) {
		this.scene.confirmOrClose();
	}

}
