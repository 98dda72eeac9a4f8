/*
 * Handles a press in the simulation dialog by discarding that dialog and pushing the shop scene
 * opened at its bank tab.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.iap.ShopScene;

/**
 * Closes the dialog and opens the bank, where coins are bought.
 */
class OpenBankShopAction implements InputHandler {
    /**
     * The dialog this button sits in; it is only discarded here.
     */
    final StartSimulationDialogScene scene;

    OpenBankShopAction(StartSimulationDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        SceneManager.pushScene(new ShopScene(ShopScene.ShopTab.BANK));
    }
}
