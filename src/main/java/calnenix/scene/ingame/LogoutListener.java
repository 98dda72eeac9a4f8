/*
 * Logs out the player held by the pause menu scene's canvas whenever a pointer event reaches this
 * handler.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class LogoutListener implements InputHandler
{

   final InGamePauseMenuScene scene;


   LogoutListener( InGamePauseMenuScene scene )
   {
      this.scene = scene;
   }


   @Override
   public void onInput( PointerEvent event, Sprite2 sprite )
   {
      this.scene.canvas.loggedPlayer.logout();
   }

}
