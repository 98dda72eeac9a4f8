/*
 * Closes the pause menu on a pointer event by discarding its scene, then asks that scene to
 * confirm restarting the game.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ClosePauseMenuAndRestartGameListener implements InputHandler
{

   final InGamePauseMenuScene scene;


   ClosePauseMenuAndRestartGameListener( InGamePauseMenuScene scene )
   {
      this.scene = scene;
   }


   @Override
   public void onInput( PointerEvent event, Sprite2 sprite )
   {
      this.scene.discard();
      this.scene.confirmRestartGame();
   }

}
