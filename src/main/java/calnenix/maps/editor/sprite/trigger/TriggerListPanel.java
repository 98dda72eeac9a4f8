/*
 * Panel listing a mission's objectives, one ObjectiveTriggerItem per setup page in page order, so
 * panel index i matches page i. Each move, add and remove is applied to the panel list first and
 * then mirrored on the mission. Moves go to both map.setup and the script's objective order with
 * the same index pair, while adds and removes change the setup pages and schedule a relayout.
 */
package calnenix.maps.editor.sprite.trigger;

import app.scene.Scene;
import app.scene.sprite.gui.ArrayListSpriteModel;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Objective;

public class TriggerListPanel
        extends TriggerItemListPanel<Objective> {

    private Mission map;

    public TriggerListPanel(Scene scene, Mission map) {
        super(scene);
        this.map = map;
        list = new ArrayListSpriteModel<>();
        for (Objective objective : map.setup.getPages()) {
            list.list.add(new ObjectiveTriggerItem(objective));
        }
        setModel(list);
    }

    @Override
    public void moveDown(int index) {
        super.moveDown(index);
        map.setup.moveDown(index);
        map.getScript().moveObjective(index, index + 1);
    }

    @Override
    public void moveUp(int index) {
        super.moveUp(index);
        map.setup.moveUp(index);
        map.getScript().moveObjective(index, index - 1);
    }

    @Override
    public void addItem(TriggerListItem<Objective> item) {
        super.addItem(item);
        map.setup.getPages().add(item.getValue());
        revalidateLater();
    }

    @Override
    public void remove(int index) {
        super.remove(index);
        map.setup.getPages().remove(index);
        revalidateLater();
    }

    @Override
    int getItemNameId() {
        return 1582;
    }
}
