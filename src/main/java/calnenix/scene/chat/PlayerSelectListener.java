/*
 * Forwards each selection change in the chat list to openPlayerDialog, which ignores null
 * selections, own messages and rows with sender id -1.
 */
package calnenix.scene.chat;

import app.scene.sprite.gui.ValueObserver;

class PlayerSelectListener implements ValueObserver<ChatRoomMessage> {

	final ChatMessageList scene;

	PlayerSelectListener( ChatMessageList privateThreadScene ) {
		this.scene = privateThreadScene;
	}

	@Override
	public void onValueChanged( ChatRoomMessage obj ) {
		scene.openPlayerDialog( obj );
	}
}
