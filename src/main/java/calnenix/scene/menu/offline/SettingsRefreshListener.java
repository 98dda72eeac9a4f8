/*
 * Carries a chosen difficulty from the sub-scene back to where it was opened. The panel text is
 * updated first, then the outer listener if one was given, so that listener already sees the new
 * text.
 */
package calnenix.scene.menu.offline;

import app.scene.sprite.gui.Refreshable;

/**
 * Refreshes the difficulty button text and forwards to the parent listener.
 */
class SettingsRefreshListener implements Refreshable {
    final DifficultyClickHandler handler;

    SettingsRefreshListener(DifficultyClickHandler difficultyClickHandler) {
        this.handler = difficultyClickHandler;
    }

    @Override
    public void refresh() {
        this.handler.panel.refreshDifficultyText();
        Refreshable refreshable = this.handler.listener;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }
}
