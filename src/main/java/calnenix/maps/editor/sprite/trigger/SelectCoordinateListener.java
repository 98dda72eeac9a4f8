/*
 * On input, opens a coordinate picker on the mission's campaign map, starting from the owner's
 * current position.
 */
package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.ai.bot.Mission;
import calnenix.maps.editor.scene.trigger.SelectMapCoordinateScene;

/**
 * Pushes a {@link SelectMapCoordinateScene} to define coordinates for current
 * {@link MapSelector} target.
 */
class SelectCoordinateListener implements InputHandler {
    final MapSelector owner;
    final Mission scenario;

    SelectCoordinateListener(MapSelector owner, Mission scenario) {
        this.owner = owner;
        this.scenario = scenario;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // The owner is also the picker's MapChangeListener, so a chosen position reaches
        // MapSelector.setMap and refreshes its label.
        SceneManager.pushScene(new SelectMapCoordinateScene(
                scenario.getCampaign(), owner.map, owner));
    }
}
