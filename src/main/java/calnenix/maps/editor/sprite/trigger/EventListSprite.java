/*
 * Shows a Trigger's constraints as a list with one row per constraint, in the trigger's order.
 * Every move and removal is mirrored onto the trigger using the same index, so the rows and
 * trigger.constraints stay aligned.
 */
package calnenix.maps.editor.sprite.trigger;

import app.scene.Scene;
import app.scene.sprite.gui.ArrayListSpriteModel;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Constraint;
import calnenix.constraint.Trigger;

/**
 * Lists the {@link Constraint} instances of a {@link Trigger}.
 */
public class EventListSprite extends TriggerItemListPanel<Constraint> {

    private Trigger trigger;

    public EventListSprite(Scene scene, Trigger trigger, Mission mission) {
        super(scene);
        this.trigger = trigger;
        list = new ArrayListSpriteModel<>();
        for (Constraint constraint : trigger.constraints) {
            list.list.add(new TriggerConstraintItem(constraint, mission));
        }
        setModel(list);
    }

    @Override
    public void moveDown(int i) {
        super.moveDown(i);
        trigger.moveConstraintDown(i);

    }

    @Override
    public void moveUp(int i) {
        super.moveUp(i);
        trigger.moveConstraintUp(i);
    }

    public void removeListener(Constraint constraint) {
        for (int i = 0; i < list.list.size(); i++) {
            // Rows are matched by identity; only the first row holding this constraint is removed,
            // and nothing happens when none matches.
            if (list.list.get(i).getValue() == constraint) {
                remove(i);
                return;
            }
        }
    }

    @Override
    public void remove(int i) {
        super.remove(i);
        // The row is removed first, then the trigger's constraint at the same index.
        trigger.removeConstraint(i);
    }

    @Override
    int getItemNameId() {
        return 1537;
    }

}
