/*
 * Closes the confirmation dialog when input fires, then has the message list scene run the stored
 * state-change command with its payload; the scene, dialog, command and payload are all fixed at
 * construction.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import app.collections.LongHashMap;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.command.CommandListener;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmRequestAction implements InputHandler {
	final MessageListScene listScene;
	final ConfirmationDialogScene dialog;
	final CommandListener request;
	final LongHashMap payload;

	ConfirmRequestAction(MessageListScene listScene, ConfirmationDialogScene dialog, CommandListener request, LongHashMap payload) {
		this.listScene = listScene;
		this.dialog = dialog;
		this.request = request;
		this.payload = payload;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		// The dialog is discarded before the state change starts, so it is already closed while
		// the list scene handles the request.
		dialog.discard();
		listScene.runStateChange(request, payload);
	}
}
