/*
 * On a pointer event, logs a DELETE_GAME event through the pause menu scene, discards that scene
 * and then asks it to confirm exit.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class DeleteGameListener implements InputHandler
{

   final InGamePauseMenuScene scene;


   DeleteGameListener( InGamePauseMenuScene scene )
   {
      this.scene = scene;
   }


   @Override
   public void onInput( PointerEvent event, Sprite2 sprite )
   {
      this.scene.logEvent( "DELETE_GAME" );
      this.scene.discard();
      this.scene.confirmExit();
   }

}
