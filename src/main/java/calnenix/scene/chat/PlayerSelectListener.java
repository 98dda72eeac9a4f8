package calnenix.scene.chat;

import app.scene.sprite.gui.ValueObserver;

class PlayerSelectListener implements ValueObserver<ChatMessage2> {

	final ChatMessageList scene;

	PlayerSelectListener( ChatMessageList privateThreadScene ) {
		this.scene = privateThreadScene;
	}

	@Override
	public void onValueChanged( ChatMessage2 obj ) {
		// openPlayerDialog ignores null and own messages.
		scene.openPlayerDialog( obj );
	}
}
