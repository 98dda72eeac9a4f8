/*
 * Chat menu handler that closes the menu dialog and then asks the app context to open the help URL
 * taken from the build configuration.
 */
package calnenix.scene.chat;

import config.BuildConfig;
import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ChatMenuHelpAction implements InputHandler {
    final ChatMenuDialog dialog;

    ChatMenuHelpAction(ChatMenuDialog chatMenuDialog) {
        dialog = chatMenuDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        dialog.discard();
        AppContext.get().openUrl(BuildConfig.getHelpUrl());
    }
}
