/*
 * Handles a tap on the war report's notes control. If the logged player has the checked feature,
 * it opens the canvas text editor with a title, the current game.dialogText and the scene's
 * gameListener; otherwise it opens the notepad.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import app.platform.TextInputDialog;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.NotepadLauncher;

class NotesEditListener implements InputHandler {

	final InGameWarReportScene scene;

	NotesEditListener(InGameWarReportScene scene) {
		this.scene = scene;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		if (scene.canvas.loggedPlayer.hasFeature(281474976710656L)) {
			TextInputDialog dynamic = scene.canvas.getTextEditor();
			dynamic.showDialog(scene.getText(1859), scene.game.dialogText, 1000, 0,
					scene.gameListener);
		} else {
			NotepadLauncher.openNotepad();
		}
	}

}
