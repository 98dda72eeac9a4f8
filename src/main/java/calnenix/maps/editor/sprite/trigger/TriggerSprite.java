/*
 * List item wrapping one Trigger of a Mission. Its name comes from the trigger, its description is
 * empty, and editing pushes an EditTriggerDialogScene for the trigger and mission. A locked
 * trigger can be neither removed nor moved, but every trigger stays editable.
 */
package calnenix.maps.editor.sprite.trigger;

import app.scene.SceneManager;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Trigger;
import calnenix.maps.editor.scene.trigger.EditTriggerDialogScene;

public class TriggerSprite
        extends TriggerListItem<Trigger> {

    private Trigger trigger;
    private Mission map;

    public TriggerSprite(Trigger trigger, Mission map) {
        this.trigger = trigger;
        this.map = map;
    }

    @Override
    public void edit() {
        SceneManager.pushScene(new EditTriggerDialogScene(trigger, map));
    }

    @Override
    public String getName() {
        return trigger.getName();
    }

    @Override
    public boolean isRemovable() {
        return !trigger.isLocked();
    }

    @Override
    public boolean isMovable() {
        return !trigger.isLocked();
    }

    @Override
    public Trigger getValue() {
        return trigger;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public boolean isEditable() {
        return true;
    }
}
