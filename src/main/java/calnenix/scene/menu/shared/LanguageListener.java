/*
 * Forwards a tap on the language button to the settings panel, which opens the language dialog;
 * unlike the link buttons it neither logs nor discards first.
 */
package calnenix.scene.menu.shared;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class LanguageListener implements InputHandler {
    final SettingsMenuPanel panel;

    LanguageListener(SettingsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        panel.openLanguageDialog();
    }
}
