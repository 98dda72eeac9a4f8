/*
 * Result screen shown when a game ends. The outcome and subtitle come from the state of the
 * current turn player, the title from the game entry, and the message gains an extra note for
 * unrated finished online games.
 */
package calnenix.scene.game;

import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.ui.GameResultFlash;
import calnenix.net.map.GameLeaveRequest;

public class EndGameResultScene extends GameResultScene {
    public EndGameResultScene(Game game, String message) {
        // outcomeOf is static because it must run before the superclass constructor.
        super(game, outcomeOf(game));
        topLayer = new GameResultFlash(result);
        subtitle = buildSubtitle();

        gameState.reset();
        gameState.appendGameEntry(game);
        title = gameState.toString();

        this.message = ((!game.rated) && game.isFinished() && game.playMode.isOnline())
                ? platform.emphasize(message) + " " + getText(491)
                : message;

        // A live game with a valid logged-in player sends a GameLeaveRequest.
        if (game.isLiveGame() && game.getLoggedPlayer().isValid()) {
            new GameLeaveRequest(game.id).execute();
        }
        if (game.playMode == GameMode.LOCAL_MISSION) {
            showExtras = true;
        }
    }

    /**
     * An invalid current turn player, or one with no player, counts as a win.
     */
    private static Player.PlayerState getPlayerState(Game game) {
        final GamePlayer player = game.getCurrentTurnPlayer();
        return (!player.isValid() || player.player == null)
                ? Player.PlayerState.WON
                : player.state;
    }

    // state ordinals 2 to 4 are defeats, 5 is a draw
    private static Outcome outcomeOf(Game game) {
        final int ordinal = getPlayerState(game).ordinal();
        switch (ordinal) {
            case 2:
            case 3:
            case 4:
                return Outcome.DEFEAT;
            case 5:
                return Outcome.DRAW;
        }
        return Outcome.VICTORY;
    }

    /**
     * Uses the same ordinals as outcomeOf: states 2 to 5 each pick their own text, and any other
     * state gets text 512.
     */
    private String buildSubtitle() {
        final int ordinal = getPlayerState(game).ordinal();
        switch (ordinal) {
            case 2:
                return getText(513);
            case 3:
                return getText(514);
            case 4:
                return getText(515);
            case 5:
                return getText(516);
        }
        return getText(512);
    }
}
