/*
 * Notes button handler on the team profile. If the logged player holds the right checked here, it
 * opens the canvas text editor prefilled with the player's badge, reporting through the scene's
 * team change listener. Otherwise it launches the notepad.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.audio.NotepadLauncher;

class EditNotesListener implements InputHandler {
    final TeamProfileScene scene;

    EditNotesListener(TeamProfileScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        if (scene.canvas.loggedPlayer.hasRight(281474976710656L)) {
            scene.canvas.getTextEditor().open(scene.getText(1859), scene.player.badge, 1000, 0, scene.teamChangeListener);
        } else {
            NotepadLauncher.openNotepad();
        }
    }
}
