/*
 * Applies one fixed state to a private message thread. On input it gives the thread scene's
 * message list three things: the messages from getMutableMessages, the state chosen at
 * construction, and a listener from createDiscardOnCompleteListener. Each state needs its own
 * instance of this handler.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ThreadActionListener implements InputHandler {
	final PrivateMessageThreadScene scene;
	final PrivateMessage message;
	final PrivateMessage.State state;

	ThreadActionListener( PrivateMessageThreadScene privateMessageThreadScene , PrivateMessage privateMessage , PrivateMessage.State stateForFunction ) {
		this.scene = privateMessageThreadScene;
		this.message = privateMessage;
		this.state = stateForFunction;
	}

	@Override
	public void onInput( PointerEvent input , Sprite2 sprite ) {
		this.scene.messageListScene.applyStateChange( this.message.getMutableMessages() , this.state , this.scene.createDiscardOnCompleteListener() );
	}
}
