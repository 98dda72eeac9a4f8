/*
 * Closes the private message dialog when its command reports success; on failure the dialog stays
 * open.
 */
package calnenix.scene.chat;

import calnenix.command.CommandListener;

class PrivateMessageCloseListener implements CommandListener {
	final SendPrivateMessageDialogScene scene;

	PrivateMessageCloseListener( SendPrivateMessageDialogScene sendPrivateMessageScene ) {
		this.scene = sendPrivateMessageScene;
	}

	@Override
	public void onComplete( boolean result ) {
		if( result ) {
			this.scene.discard();
		}
	}
}
