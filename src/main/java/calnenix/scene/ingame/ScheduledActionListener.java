package calnenix.scene.ingame;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Defers the action to the in-game scene's task queue. The callback gets this listener, so it can
 * read actionId.
 */
class ScheduledActionListener implements InputHandler
{

   final InGamePauseMenuScene scene;
   final short actionId;


   ScheduledActionListener( InGamePauseMenuScene scene, short actionId )
   {
      this.scene = scene;
      this.actionId = actionId;
   }


   @Override
   public void onInput( PointerEvent event, Sprite2 sprite )
   {
      scene.game.inGameScene.refreshGame( new MoveConfirmCallback( this ) );
   }

}
