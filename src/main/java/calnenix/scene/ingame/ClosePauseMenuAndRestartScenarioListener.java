/*
 * Closes the pause menu on a pointer event by discarding its scene, then asks that scene to
 * confirm restarting the scenario.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ClosePauseMenuAndRestartScenarioListener implements InputHandler
{

   final InGamePauseMenuScene scene;


   ClosePauseMenuAndRestartScenarioListener( InGamePauseMenuScene scene )
   {
      this.scene = scene;
   }


   @Override
   public void onInput( PointerEvent event, Sprite2 sprite )
   {
      this.scene.discard();
      this.scene.confirmRestartScenario();
   }

}
