/*
 * Pushes the daily-challenge solution dialog onto the scene stack when the pause menu control it
 * is attached to receives a pointer event.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.games.DailyChallengeSolutionDialogScene;

class ShowSolutionDialogListener implements InputHandler
{

   final InGamePauseMenuScene scene;
   final DailyChallengeSolutionDialogScene solutionScene;


   ShowSolutionDialogListener( InGamePauseMenuScene scene,
                               DailyChallengeSolutionDialogScene dialog )
   {
      this.scene = scene;
      this.solutionScene = dialog;
   }


   @Override
   public void onInput( PointerEvent event, Sprite2 sprite )
   {
      // The dialog instance given to the constructor is pushed on each input, not a newly built
      // one.
      SceneManager.pushScene( this.solutionScene );
   }

}
