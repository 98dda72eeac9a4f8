package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Defers the action to the in-game scene's task queue. The callback gets this listener, so it can
 * read positionInTurn.
 */
class PauseRefreshListener implements InputHandler
{

   final InGamePauseMenuScene scene;
   final short positionInTurn;


   PauseRefreshListener( InGamePauseMenuScene scene, short positionInTurn )
   {
      this.scene = scene;
      this.positionInTurn = positionInTurn;
   }


   @Override
   public void onInput( PointerEvent event, Sprite2 sprite )
   {
      scene.game.inGameScene.refreshGame( new PauseRefreshCallback( this ) );
   }

}
