package calnenix.scene.chat;

import app.scene.sprite.gui.ValueObserver;

class PlayerSelectListener implements ValueObserver<ChatMessage2> {

	final ChatScene2 scene;

	PlayerSelectListener( ChatScene2 privateThreadScene ) {
		this.scene = privateThreadScene;
	}

	@Override
	public void onValueChanged( ChatMessage2 obj ) {
		// openPlayerDialog ignores null and own messages.
		scene.openPlayerDialog( obj );
	}
}
