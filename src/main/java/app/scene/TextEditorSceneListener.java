/*
 * Bridges a text input dialog callback to a TextEditorScene by calling discard on the held scene,
 * then handing the result to that scene's listener.
 */
package app.scene;

import app.platform.TextInputDialog;

class TextEditorSceneListener implements TextInputDialog.DialogCallback {
	final TextEditorScene scene;

	TextEditorSceneListener(TextEditorScene scene) {
		this.scene = scene;
	}

	@Override
	public void onResult(boolean accepted, String text) {
		this.scene.discard();
		// Only rejected input goes through truncate; accepted text passes through unchanged.
		String result = !accepted ? this.scene.truncate(text) : text;
		TextEditorScene.getListener(this.scene).onResult(accepted, result);
	}
}
