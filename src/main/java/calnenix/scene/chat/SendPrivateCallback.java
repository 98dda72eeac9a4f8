/*
 * On any input, submits the private message dialog and passes along the CommandListener given at
 * construction. The same listener is reused for every submit made through this handler.
 */
package calnenix.scene.chat;

import calnenix.command.CommandListener;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SendPrivateCallback implements InputHandler {
	final SendPrivateMessageDialogScene scene;
	final CommandListener listener;

	SendPrivateCallback( SendPrivateMessageDialogScene sendPrivateMessageScene , CommandListener callback ) {
		this.scene = sendPrivateMessageScene;
		this.listener = callback;
	}

	@Override
	public void onInput( PointerEvent input , Sprite2 sprite ) {
		this.scene.submit( this.listener );
	}
}
