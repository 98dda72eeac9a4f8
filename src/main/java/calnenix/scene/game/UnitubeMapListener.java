/*
 * Closes the map dialog, requests an interstitial ad with a new online game built with 0, logs the
 * event, then opens the game queue for the map's server id.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.AdManager;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.ui.GameQueue;

class UnitubeMapListener implements InputHandler {
    final MapInteractionDialogScene outer;

    UnitubeMapListener(MapInteractionDialogScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        outer.discard();
        outer.canvas.adManager.requestAd(new Game(0, GameMode.ONLINE), AdManager.AdPlacement.INTERSTITIAL_UNITUBE);
        outer.logEvent("UNITUBE_MAP");
        GameQueue.openByGroup(outer.mapInfo.serverId);
    }
}
