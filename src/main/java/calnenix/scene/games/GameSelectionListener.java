/*
 * Opens the not-started lobby for a game picked in the open game list. Null values, and games the
 * list reports as not selectable, are ignored.
 */
package calnenix.scene.games;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Game;

class GameSelectionListener implements ValueObserver<Game> {
    final OpenGameList openGameList;

    GameSelectionListener(OpenGameList openGameList) {
        this.openGameList = openGameList;
    }

    @Override
    public void onValueChanged(Game g) {
        if (g == null) {
            return;
        }

        if (this.openGameList.isSelectable(g)) {
            this.openGameList.showGameNotStarted(g);
        }

    }
}
