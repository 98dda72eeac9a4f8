/*
 * Handles a game-state command's completion: success swaps the in-game scene for an end-game
 * result scene, and failure returns the canvas to the current games list.
 */
package calnenix.game.session;

import calnenix.command.CommandListener;
import calnenix.net.game.GameStateRequest;

class GameEndListener implements CommandListener
{
    final Game outer;
    final GameStateRequest game;

    GameEndListener( Game _outer, GameStateRequest _game )
    {
        outer = _outer;
        game = _game;
    }

    @Override
    public void onComplete( boolean ok )
    {
        if (ok)
        {
            outer.inGameScene.discard();
            // The text comes from the logged player's state in the request's game, which is the
            // same game object the result scene receives.
            String longText = outer.statusPanel.describeState( game.game.getLoggedPlayer().state, false );
            app.scene.SceneManager.pushScene( new calnenix.scene.game.EndGameResultScene( game.game, longText ) );
        }
        else
        {
            outer.canvas.goToCurrentGames();
        }
    }
}
