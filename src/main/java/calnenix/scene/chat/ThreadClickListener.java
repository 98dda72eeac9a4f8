/*
 * Watches list selection and opens the chosen message as a thread, but only when the message list
 * scene's isRealThread accepts it.
 */
package calnenix.scene.chat;

import app.scene.sprite.gui.ValueObserver;

class ThreadClickListener implements ValueObserver<PrivateMessage> {

	final MessageListScene listScene;

	ThreadClickListener(MessageListScene listScene) {
		this.listScene = listScene;
	}

	@Override
	public void onValueChanged(PrivateMessage pm) {
		if (listScene.isRealThread(pm))
			listScene.openThread(pm);
	}

}
