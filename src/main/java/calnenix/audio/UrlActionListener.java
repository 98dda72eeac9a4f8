/*
 * Input handler for links. A url starting with "copy:" has its remainder copied to the clipboard,
 * and a confirmation message is queued. Any other url is opened through the application context.
 */
package calnenix.audio;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;

class UrlActionListener implements InputHandler {

    final UiFactory uiFactory;
    final String url;

    UrlActionListener(UiFactory uiFactory, String url) {
        this.uiFactory = uiFactory;
        this.url = url;
    }

    @Override
    public void onInput(PointerEvent aPe, Sprite2 aWidget) {
        if (url.startsWith("copy:")) {
            // Drops the five-character prefix, so "copy:abc" copies "abc".
            final String data = url.substring(5);
            AppContext.get().getPlatformFacade().copyToClipboard(data);
            MessageOverlay.enqueueDefault(uiFactory.getText(1122));
        } else {
            AppContext.get().openUrl(url);
        }
    }
}
