/*
 * Applies a finished GamesPageRequest's page number, page total and games to the OpenGameList.
 * This happens only when the request succeeded and its settings equal the list's current ones, so
 * pages fetched under an older filter are dropped.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;
import calnenix.online.request.GamesPageRequest;

class SettingsMatchCallback implements CommandListener {
    final OpenGameList outer;
    final GamesPageRequest game;

    SettingsMatchCallback(OpenGameList outer, GamesPageRequest game) {
        this.outer = outer;
        this.game = game;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            // only apply if settings are unchanged
            if (game.settings.equals(outer.settings)) {
                outer.setPage(game.page, game.pageTotal, game.games);
            }
        }
    }
}
