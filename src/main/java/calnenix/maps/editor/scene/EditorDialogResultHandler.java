/*
 * Command handler for the map preview scene. On a successful command it closes the scene when the
 * id is 39, and otherwise it refreshes the map view.
 */
package calnenix.maps.editor.scene;

import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;

class EditorDialogResultHandler implements CommandHandler {
    final MapPreviewScene scene;

    EditorDialogResultHandler(MapPreviewScene scene) {
        this.scene = scene;
    }

    @Override // calnenix.command.CommandHandler
    public boolean handle(ServerCommand cmd, boolean success) {
        if (success) {
            if (cmd.id == 39) {
                this.scene.discard();
            } else {
                this.scene.refreshMapView();
            }
        }
        // Returns false for every command, whether it failed or not.
        return false;
    }
}
