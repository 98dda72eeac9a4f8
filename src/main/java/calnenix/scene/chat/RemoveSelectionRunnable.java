package calnenix.scene.chat;

class RemoveSelectionRunnable implements Runnable {

	final ChatScene2 scene;

	RemoveSelectionRunnable( ChatScene2 cs2 ) {
		this.scene = cs2;
	}

	@Override
	public void run() {
		// Index -1 clears the selection. This runs when the player dialog unloads.
		this.scene.messageList.setSelectedIndex( -1 );
	}

	@Override
	public String toString() {
		return "removeSelection():" + super.toString();
	}
}
