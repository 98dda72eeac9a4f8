/*
 * Terms-of-service dialog for chat. It stores acceptance as the presence of record 55, which
 * ChatScene checks before pushing the dialog. The confirm button goes to ChatTosAcceptListener,
 * and the button texts are set from the text table.
 */
package calnenix.scene.chat;

import app.AppContext;
import app.platform.PersistentStorage;
import tbs.scene.widget.Alignment;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class ChatTOSConfirmationDialogScene extends ConfirmationDialogScene {
    public ChatTOSConfirmationDialogScene() {
        title = platform.getText(1358);
        message = platform.getText(1359);
        setMessageAlign(Alignment.LEFT);

        confirmButton.setOnClick(new ChatTosAcceptListener(this));

        confirmButton.setText(getText(484));
        cancelButton.setText(getText(150));
    }

    // Record 55 exists once the terms have been accepted.
    public static boolean hasAcceptedTos() {
        PersistentStorage storage = AppContext.get().getInputManager();

        boolean hasTos = false;
        try {
            // Only presence counts; the stored byte is never read.
            hasTos = storage.loadRecord(55) != null;
        } catch (Exception e) {
            // A read failure deletes the record and returns false, so the terms are asked for
            // again rather than failing on every launch.
            e.printStackTrace();
            storage.deleteRecord(55);
        }

        return hasTos;
    }

    public static void markTosAccepted() {
        PersistentStorage storage = AppContext.get().getInputManager();
        // Writes a single byte; hasAcceptedTos only needs the record to exist.
        storage.saveRecord(55, new byte[]{1});
    }
}
