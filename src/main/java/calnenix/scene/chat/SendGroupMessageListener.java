/*
 * On every input event, sends the group dialog's message to the group whose id was fixed when this
 * handler was created, so each group needs its own instance.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SendGroupMessageListener implements InputHandler {
	final SendGroupMessageDialogScene scene;
	final int groupId;

	SendGroupMessageListener( SendGroupMessageDialogScene sendGroupMessageScene, int groupId ) {
		this.scene = sendGroupMessageScene;
		this.groupId = groupId;
	}

	@Override
	public void onInput( PointerEvent input, Sprite2 sprite ) {
		this.scene.sendMessage( groupId );
	}
}
