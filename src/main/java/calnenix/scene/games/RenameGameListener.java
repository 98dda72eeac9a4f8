/*
 * Click handler for renaming a finished game. Players with a given flag get the in-app text
 * editor; all other players get the notepad launcher.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.platform.TextInputDialog;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.NotepadLauncher;

class RenameGameListener implements InputHandler {

    final FinishedGameInteractionDialogScene scene;

    RenameGameListener(FinishedGameInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
		// Only with this flag does the editor open, prefilled with the game's current name and
		// limited to 1000. Without it, NotepadLauncher.openNotepad runs instead.
		if (scene.canvas.loggedPlayer.hasFlag(281474976710656L)) {
			TextInputDialog textEditor = scene.canvas.getTextEditor();
			// dialogReady is set true here, while FeatureReplayListener sets it false before
			// handing the editor the same scene listener.
			scene.dialogReady = true;
			textEditor.showDialog(scene.getText(1470), scene.game.name, 1000, 0,
					scene.listener);
		} else {
			NotepadLauncher.openNotepad();
		}
    }
}
