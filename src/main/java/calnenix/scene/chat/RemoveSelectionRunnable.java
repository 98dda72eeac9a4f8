/*
 * Clears the chat list selection; ChatMessageList installs it as the player dialog's unload
 * callback.
 */
package calnenix.scene.chat;

class RemoveSelectionRunnable implements Runnable {

	final ChatMessageList scene;

	RemoveSelectionRunnable( ChatMessageList chatMessageList ) {
		this.scene = chatMessageList;
	}

	@Override
	public void run() {
		this.scene.messageList.setSelectedIndex( -1 );
	}

	@Override
	public String toString() {
		return "removeSelection():" + super.toString();
	}
}
