/*
 * Runs when the map edit confirmation is accepted: it closes the confirmation dialog and the map
 * interaction dialog, then requests the saved game for that map and opens the map editor once the
 * request completes.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.map.SavedGameRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmMapEditListener implements InputHandler {
    final ConfirmationDialogScene dialog;
    final ShowConfirmDialogListener outer;

    ConfirmMapEditListener(ShowConfirmDialogListener listener, ConfirmationDialogScene confirmDialog) {
        outer = listener;
        dialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        dialog.discard();
        outer.outer.discard();
        SavedGameRequest game = new SavedGameRequest(outer.outer.mapInfo);
        game.setSkipCache(true);
        // The completion listener is added before showOrSend, so a fast completion is not missed.
        game.addListener(new MapEditorOpenListener(this, game));
        game.showOrSend();
    }
}
