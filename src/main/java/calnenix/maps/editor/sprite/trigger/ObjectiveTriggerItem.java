/*
 * Wraps one Objective as a list row that can always be edited, removed and moved; editing pushes
 * an objective dialog built on this same objective object.
 */
package calnenix.maps.editor.sprite.trigger;

import app.scene.SceneManager;
import calnenix.constraint.Objective;
import calnenix.maps.editor.scene.trigger.EditObjectiveDialogScene;
import calnenix.scene.game.MarkupBuilder;

public class ObjectiveTriggerItem extends TriggerListItem<Objective> {
    private Objective objective;

    public ObjectiveTriggerItem(Objective objective) {
        this.objective = objective;
    }

    @Override
    public void edit() {
        SceneManager.pushScene(new EditObjectiveDialogScene(objective));
    }

    @Override
    public String getDescription() {
        // The detail text comes straight from the objective.
        return objective.getDescription();
    }

    @Override
    public String getName() {
        // Builds the label as a fixed marker character, two spaces, the objective's title, then
        // two trailing spaces.
        MarkupBuilder markupBuilder = new MarkupBuilder();
        markupBuilder.appendChar((char) 0x2888);
        markupBuilder.appendString("  ");
        markupBuilder.appendString(objective.getTitle());
        markupBuilder.appendString("  ");
        return markupBuilder.toString();
    }

    @Override
    public Objective getValue() {
        return objective;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isMovable() {
        return true;
    }
}
