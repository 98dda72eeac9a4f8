/*
 * Closes the map dialog, serializes a deep link to its map, hands it to the platform's text
 * sharing and shows a confirmation text in the message overlay.
 */
package calnenix.scene.game;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.DeepLink;
import calnenix.game.ui.MessageOverlay;

class ShareMapListener implements InputHandler {
    final MapInteractionDialogScene outer;

    ShareMapListener(MapInteractionDialogScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 button) {
        outer.discard();
        String uri = DeepLink.ofMap(outer.mapInfo).serialize();
        AppContext.get().getPlatformFacade().shareText(uri);
        MessageOverlay.enqueueDefault(outer.getText(1122));
    }
}
