package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.SavedValues;

/**
 * Toggles visibility of the mini-map between visible and invisible states and
 * saves the setting for future games.
 *
 */
class ToggleVisibilityListener implements InputHandler {
    final GameInfoBar infoBar;

    ToggleVisibilityListener(GameInfoBar bar) {
        infoBar = bar;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 s) {
        infoBar.miniMap.toggleVisible();
        // Saved after the toggle, so the stored value, 1 for visible and 0 for hidden, matches the
        // new state under key 61.
        SavedValues.saveInt((infoBar.miniMap.visible.get()) ? 1 : 0, (byte) 61);
    }
}
