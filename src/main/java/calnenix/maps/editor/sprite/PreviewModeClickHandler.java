/*
 * Switches the owner's game view into preview rendering and shows the in-game scene; for a
 * campaign map type the click does nothing.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;

/** Click handler for MapDetailsScene: PreviewModeClickHandler. */
class PreviewModeClickHandler implements InputHandler {
   final MapDetailsScene owner;

   PreviewModeClickHandler(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onInput(PointerEvent pointer, Sprite2 sprite) {
      if (owner.mapType.isCampaign()) {
         return;
      }
      // Every flag is set before showInGameScene is called. Simple rendering follows the owner's
      // showGrid, overlays are turned off and firstTick is raised.
      Game gameView = owner.gameView;
      gameView.renderingMode = Game.RenderingMode.PREVIEW;
      gameView.statusPanel.visible.set(true);
      gameView.gameUi.animationsEnabled = true;
      gameView.gameUi.clearBackground = true;
      gameView.gameUi.boardVisible = true;
      gameView.gameUi.useSimpleRendering = owner.showGrid;
      gameView.gameUi.showOverlays = false;
      gameView.firstTick = true;
      gameView.showInGameScene();
   }

}
