/*
 * Sends a message with id 36 and no body, and on any reply shows the info dialog for text 666
 * without reading the reply.
 */
package calnenix.account;

import protocol.message.Message;
import app.scene.SceneManager;
import calnenix.command.ServerCommand;
import calnenix.scene.dialog.DialogScene;

/**
 * Asks for message.
 */
public class MessageRequest extends ServerCommand {

	public MessageRequest() {
		super((byte) 36);
	}

	@Override
	protected Message buildRequest() {
		return createMessage(id);
	}

	@Override
	public boolean isResponseValid() {
		SceneManager.pushScene(DialogScene.createInfoDialogById(666));
		return true;
	}
}
