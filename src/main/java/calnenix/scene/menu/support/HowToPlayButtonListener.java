/*
 * Handles a press of the how-to-play button. It logs the event through the owning menu scene, then
 * pushes a text scene built from two fixed text ids.
 */
package calnenix.scene.menu.support;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.scene.text.TextScene;

class HowToPlayButtonListener implements InputHandler {

    final MenuFullscreenScene owner;

    HowToPlayButtonListener(MenuFullscreenScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.logEvent("HOW_TO_PLAY");
        SceneManager.pushScene(new TextScene(409,
                1841));
    }

}
