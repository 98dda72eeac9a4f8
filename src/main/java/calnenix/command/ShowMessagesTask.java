/*
 * Wraps a list of system messages in a Runnable, so that whoever runs the task later opens a
 * system message dialog scene built from that list.
 */
package calnenix.command;

import java.util.ArrayList;

import app.scene.SceneManager;

import calnenix.scene.dialog.SystemMessageDialogScene;

class ShowMessagesTask implements Runnable {

	final ServerCommand command;
	final ArrayList messages;

	ShowMessagesTask(ServerCommand command, ArrayList messages) {
		this.command = command;
		this.messages = messages;
	}

	@Override
	public void run() {
		SceneManager.pushScene(new SystemMessageDialogScene(messages));
	}
	
}
