package app.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Input handler that discards its owner Scene on any pointer event, whatever node received it.
 */
class DiscardSceneHandler implements InputHandler {

    final Scene ownerScene;

    DiscardSceneHandler(Scene ownerScene) {
        this.ownerScene = ownerScene;
    }

    /**
     * <p>Discards the owner Scene on any pointer input.</p>
     * @param event the pointer event
     * @param sprite2 the node the event was delivered to
     */
    @Override
    public void onInput(PointerEvent event, Sprite2 sprite2) {
        ownerScene.discard();
    }
}
