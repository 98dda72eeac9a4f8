/*
 * On a pointer event, shows an info dialog whose text is the scene's text 1105 with '#' replaced
 * by the current map's name.
 */
package calnenix.scene.ingame.unitbuilder;

import app.input.PointerEvent;
import app.util.text.StringUtils;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

class BuildUnitHelpListener implements InputHandler
{

   final InGameBuildUnitScene scene;


   BuildUnitHelpListener( InGameBuildUnitScene scene )
   {
      this.scene = scene;
   }


   @Override
   public void onInput( PointerEvent event, Sprite2 sprite )
   {
      DialogScene warn = DialogScene.createInfoDialog( StringUtils.replaceCharWithString( this.scene.getText( 1105 ), 
            '#', this.scene.game.getMap().getName()) );
      SceneManager.pushScene( warn );
   }

}
